/*
 * String keys and integer codes grouped as constants, with no state. The MINE_ and MANAGE_ codes
 * share one number range. The banner codes reuse the values 1 to 3, so they overlap MINE_FAV,
 * MINE_SHARE and MINE_EVALUATE, and each group must be compared only within its own context.
 */
package com.torrerel.enterprise.communal.model;

/**
 * 公用列表页面的 传入参数
 *
 */

public class ComListParams {
    public static final String  TYPE        = "TYPE";         //类型
    public static final String  TITLE       = "TITLE";        //标题
    public static final String  TITLE_NAME  = "TITLE_NAME";   //标题名
    /**
     * Unlike the other keys, the value is camel case and does not match the constant name, so
     * callers should use the constant rather than retype the text.
     */
    public static final String  IMAGE_TYPE  = "imageType";    //类型图片
    public static final String  IMAGE_TYPE_ID  = "IMAGE_TYPE_ID";    //图片的ID

    public static final int     MINE_FAV      = 1;              //收藏
    public static final int     MINE_SHARE    = 2;              //分享
    public static final int     MINE_EVALUATE = 3;              //评价
    public static final int     MINE_AGENCY   = 4;              //代理机构列表
    public static final int     MINE_RELEASE  = 5;              //我的发布
    public static final int     MANAGE_RECEIVE = 6;             //接收
    public static final int     MANAGE_CLINET = 7;            //我的客户
    public static final int     MANAGE_OTHER = 11;             //其他
    public static final int     JOBS_ID = 12;             //职位 的Id
    public static final int     WEB_ID = 13;


//////////////////////////  首页Banner分类的类型    ////////////////////////////

    public static final int BANNER_TYPE = 0x0001;   // banner
    public static final int CHAT_TYPE = 0x0002;   //  帮助卡片
    public static final int C_INDEX_TYPE = 0x0003;

}
