package com.torrerel.enterprise.users.model;

public class CompanyLevelType {

    /**
     * These codes are what CompanyLevelModel.getCompanyLevel switches on. Only 0 to 3 have their
     * own display names.
     */
    public static final int ZERO_LEVEL = 0;//0级
    public static final int FIRST_LEVEL = 1;//一级基础会员
    public static final int SECOND_LEVEL = 2;//二级付费vip1会员
    public static final int THIRD_LEVEL = 3;//三级付费vip2会员
    public static final int FOUR_LEVEL = 4;//四级付费vip3会员

    public static final String NEW_LEVEL_NAME_ONE = "L1";//L1
    public static final String NEW_LEVEL_NAME_TWO = "L2";//L2
    public static final String NEW_LEVEL_NAME_THREE = "L3";//L3
    public static final String NEW_LEVEL_NAME_FOUR = "L4";//L4

    public static final int NEW_RESUME_NUM_ONE = 10;//一级基础会员 简历
    public static final int NEW_RESUME_NUM_TWO = 30;//二级付费vip1会员 简历
    public static final int NEW_RESUME_NUM_THREE = 50;//三级付费vip2会员 简历
    public static final int NEW_RESUME_NUM_FOUR = 100;//四级付费vip3会员 简历
}
