package com.torrerel.enterprise.feedback.model;

/**
 * 意见反馈详情
 */
public class FeedBackDetailModel {
    private long creatAt;//反馈时间
    private String content;//反馈内容
    private String type;//反馈类型id
    private String images;//图片，逗号分隔
    private int status;//1 未处理 2 已处理 其他 已关闭
    private String operationResult;//处理结果
    private String operationTime;//处理时间

    public long getCreatAt() {
        return creatAt;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getImages() {
        return images;
    }

    public int getStatus() {
        return status;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public String getOperationTime() {
        return operationTime;
    }
}
