/*
 * Serializable totals for chats, calls, job applications and resume views, with a per-user
 * breakdown held in recordList.
 */
package com.torrerel.enterprise.crm.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class CrmStatisticalSM implements Serializable {
    /**
     * Starts as an empty list rather than null, so a freshly built instance can be iterated
     * straight away.
     */
    public ArrayList<CrmStatisticalListSM> recordList = new ArrayList<>();
    public int totalChatCount;//总聊天数
    public int totalCallCount;//总电话数
    public int totalApplyCount;//总申请职位数
    public int totalBrowseResumeCount;//总浏览简历数
}
