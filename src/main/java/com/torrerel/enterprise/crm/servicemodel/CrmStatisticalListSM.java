package com.torrerel.enterprise.crm.servicemodel;

import java.io.Serializable;

/**
 * One row of the statistics list: a user's counts. Serializable so rows can be passed between
 * screens.
 */
public class CrmStatisticalListSM implements Serializable {
    public String userId;
    public String avatar;//头像
    public String name;//名字
    public String role;//角色
    public int callCount;//电话数
    public int chatCount;//聊天数
    public int browseResumeCount;//浏览简历数
    public int applyCount;//申请职位数
    public String mobile;//账号
}
