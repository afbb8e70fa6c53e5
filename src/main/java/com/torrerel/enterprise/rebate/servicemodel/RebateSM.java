/*
 * A serializable rebate record from the server, with a static lookup that turns applyStatus codes
 * into display labels.
 */
package com.torrerel.enterprise.rebate.servicemodel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RebateSM implements Serializable{

    public int id;
    public String applyId;
    public String userCompanyName;
    public String businessUserCompanyName;
    public String jobName;//招聘岗位
    public String resumeName;
    public double price;
    public int status;
    public int applyStatus;//1：筛简历 26：面试 27：办签证 20：传合同 12未通过 23：已办结
    public double platformCommission;
    public double rebatePrice;
    public String userId;
    public String businessUserId;
    public long createTime;
    public long modifyTime;

    /**
     * Filled once by the static block when the class loads, and only read after that.
     */
    private static Map<Integer, String> statusMap = new HashMap<>();

    static {
        statusMap.put(1, "筛简历");
        statusMap.put(26, "面试");
        statusMap.put(27, "办签证");
        statusMap.put(20, "传合同");
        statusMap.put(12, "未通过");
        statusMap.put(23, "已办结");
    }

    /**
     * Takes an applyStatus code; the map keys are those codes, not the status field.
     */
    public static String getApplyStatus(int status){
        // Codes outside the six mapped ones, such as 2, return an empty string rather than null.
        return  statusMap.containsKey(status) ? statusMap.get(status) : "";
    }
}
