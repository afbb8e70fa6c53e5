/*
 * Shared integer codes, 1 to 14, that tell a screen which page or mode to open.
 */
package com.torrerel.enterprise.users.model;

public class CompanyType {
    public static final int ONESELF_TYPE = 1;//进入自己企业相关界面
    public static final int POSTINFO_TYPE = 2;//进入岗位详情界面
    public static final int CHAT_TYPE = 3;//聊天页面
    public static final int SUSPENDED_TYPE = 4;//挂起页面
    public static final int LOGIN_TYPE = 5;//登录页面
    public static final int INVITE_TEAM_TYPE = 6;//邀请组建页面
    public static final int RESUME_TYPE = 7;//简历筛选页面
    /**
     * ADVER_TYPE and CHAT_COMPANY_JOB both equal 8, so code comparing the value cannot tell them
     * apart, and one switch cannot list both as cases.
     */
    public static final int ADVER_TYPE = 8;
    public static final int CHAT_COMPANY_JOB = 8;//查看招聘写的岗位(旧)
    public static final int CHAT_JOB = 9;//点击下面的岗位(旧)

    public static final int AGENT_JOB = 10;//招聘写的岗位
    public static final int AGENT_JOB_DETAIL = 11;//需求详情
    public static final int AGENT_PUBLISH_STATE = 12;//招聘需求
    public static final int AGENT_CREATE_PROJECT_STATE = 13;//直接创建项目
    public static final int VISITOR_STATE = 14;//访客模式
}
