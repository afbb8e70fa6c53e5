package com.torrerel.enterprise.homepage.model;

public class HomeStatus {
    //首页跳到职位页 带一个参数 FINDPAGE = 1 的 固定 Key
    public static final String FINDTYPE = "FINDTYPE";
    /**
     * FINDTYPE is the extra key and FINDPAGE its value. Both sides of the jump must use these same
     * constants.
     */
    public static final int FINDPAGE = 1;
}
