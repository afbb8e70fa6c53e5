package com.torrerel.enterprise.rongyun.model;

// 新消息红点通知提示
public class MessageRedRM {
    /**
     * Each field is one category's unread count. Nothing here adds them up.
     */
    public int itnCount;//互动消息
    public int msgCount;//招聘消息
    public int noticeCount;//官方通知
    public int rongyunCount;//会话消息数
    public int serviceCount;//私信客服
}
