package com.torrerel.enterprise.feedback.model;

import com.torrerel.commonbase.util.DateUtils;

/**
 * 系统消息（列表中的一条）
 */
public class SystemMessage {
    private SystemMessageRM data;

    public SystemMessage(SystemMessageRM data) {
        this.data = data;
    }

    public String getType() {
        return data.type;
    }

    public String getTitle() {
        return data.title;
    }

    public String getContent() {
        return data.content;
    }

    public String getExta() {
        return data.exta;
    }

    /**
     * 消息时间，如 "刚刚"、"5分钟前"
     */
    public String getTime() {
        return DateUtils.formatTime(data.createTime);
    }
}
