package com.torrerel.enterprise.feedback.model;

/**
 * 反馈/举报列表的一项
 */
public class FeedBackListModel {
    private String type;//feedback_B 意见反馈，其他为投诉举报
    private String content;
    private long createTime;
    private String exta;//JSON：mv、logId

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExta() {
        return exta;
    }
}
