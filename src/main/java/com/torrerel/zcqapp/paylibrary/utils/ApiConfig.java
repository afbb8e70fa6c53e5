package com.torrerel.zcqapp.paylibrary.utils;

/**
 * Addresses of the pay service. The environment given to OrderNoGenerator.setConfig chooses the
 * host: "release" uses the production host, any other value the test host.
 */
public class ApiConfig {

    private static final String RELEASE_HOST = "https://mis.service-host.example";
    private static final String TEST_HOST = "https://mistest.service-host.example";

    /** 支付方式列表（本公司应用） */
    public static String PAY_WAYS_URL;
    /** 支付方式列表（其他接入方应用） */
    public static String PAY_WAYS_URL_OTHER;
    /** 支付信息：凭证与钱包余额 */
    public static String PAY_INFO_URL;
    /** 提交支付，预下单 */
    public static String SUBMIT_PAY_URL;
    /** 查询支付结果 */
    public static String PAY_RESULT_URL;
    /** 支付规则页 */
    public static String PAY_RULE_URL;

    static {
        setEnv("release");
    }

    public static void setEnv(String env) {
        String host = "release".equals(env) ? RELEASE_HOST : TEST_HOST;
        PAY_WAYS_URL = host + "/pay/v1/cashier/ways";
        PAY_WAYS_URL_OTHER = host + "/pay/v1/cashier/ways/other";
        PAY_INFO_URL = host + "/pay/v1/cashier/info";
        SUBMIT_PAY_URL = host + "/pay/v1/cashier/submit";
        PAY_RESULT_URL = host + "/pay/v1/cashier/result";
        PAY_RULE_URL = host + "/pay/rule.html";
    }
}
