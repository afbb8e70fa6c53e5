/*
 * Integer codes grouped by name prefix for post types, statuses, agent types, pool actions and
 * list actions. Values repeat across groups, with several equal to 1 or 2, so compare a code only
 * with constants from the group it came from.
 */
package com.torrerel.enterprise.post.model;

public class PostListHelpType {
    /**
     * The values 1, 2 and 3 match the type values documented on PostListRequest: all, toC and toB.
     */
    public static final int POST_TYPE_ALL=1;
    public static final int POST_LIST_STOP_APPLY=1;
    public static final int POST_LIST_PAUSE_APPLY=6;
    public static final int POST_TYPE_TO_C=2;
    public static final int POST_LIST_EDIT=7;

    public static final int POST_TYPE_TO_B=3;

    public static final int HELP_APPLY_POST_INFO=9;

    public static final int POST_STATUS_ALL=1;

    public static final int POST_IS_SERVICE=4;

    public static final int POST_AGENT=2;
    public static final int POST_AGENTTYPE_ALL=1;

    /**
     * POST_POOL_AGENT and POST_POOL_NEW are both 1, and POST_POOL_CANCEL equals POST_POOL_GIVE_UP,
     * so neither pair can be told apart by value.
     */
    public static final int POST_POOL_AGENT=1;
    public static final int POST_POOL_CANCEL=2;
    public static final int POST_POOL_NEW_LIST = 0;
    public static final int POST_POOL_NEW = 1;

    //帮新增职位
    public static final  int  POST_APPLY = 2;
    //帮发布新增职位
    public static final  int  POST_PUBLISH = 3;

    public static final  int  POST_DELETE = 7;

    //帮修改职位
    public static final  int  POST_APPLY_PAUSE = 5;
    public static final  int  POST_APPLY_STOP = 6;


    public final static int POST_POOL_GIVE_UP= 2;  // 放弃代理，职位池


    public static final  int  POST_CHECK = 3;

    public static final  int  POST_CHECK_FAIELD = 4;

    public static final  int  POST_LIST_FUYONG = 8;

    public static final  int  POST_LIST_CHECK_FAIELD = 4;

    public static final  int  POST_LIST_CHECK = 2;


    public static final  int  POST_LIST_APPLY = 0;

}
