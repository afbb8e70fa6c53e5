/*
 * Constants shared by the network code: result codes the server can return and the names of
 * request headers.
 */
package com.torrerel.retrofit;

/**
 * Every field is a compile-time constant, so its value is copied into each class that uses it, and
 * changing one requires recompiling those classes.
 */
public class NetParams {

    ///////////////////////////////////////////////////////////////////////////
    // 对应resultCode的信息
    ///////////////////////////////////////////////////////////////////////////
    //登录失效
    public static final int LOGIN_OVERDUE = 1003;
    //用户做过安全限制,只能拨打客服电话
    public static final int ACCOUNT_CLOSURE = 10023;

    ///////////////////////////////////////////////////////////////////////////
    // Headers 请求头
    ///////////////////////////////////////////////////////////////////////////
    public static final String HEADER_USERAGENT = "User-Agent";
    // 版本号
    public static final String HEADER_C = "c";
    // 版本名称
    public static final String HEADER_V = "v";
    public static final String HEADER_MAND = "v";
    // 版本号
    public static final String HEADER_S = "s";
    // 包名称
    public static final String HEADER_N = "n";
    // app来源
    public static final String HEADER_P = "p";
    // 登录用户的token
    public static final String HEADER_U = "u";
    // 当前使用手机的序列好+手机上的所有设备id
    public static final String HEADER_D = "d";
    // 序列号
    public static final String HEADER_M = "m";
    // token
    public static final String TOKEN = "x-auth-token";

}
