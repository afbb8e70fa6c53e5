package com.torrerel.enterprise.feedback.model;

import java.io.Serializable;

/**
 * 投诉举报详情；Serializable，可放进 Bundle 交给编辑页
 */
public class ComplaintDetailModel implements Serializable {
    private String complaintId;//投诉id
    private long complaintTime;//投诉时间
    private String complaintContent;//投诉内容
    private int complaintReason;//投诉原因id
    private int complaintType;//1 岗位 2 聊天 3 评论 5、6 主播
    private String title;//被投诉对象名
    private String relationId;//被投诉对象id
    private String defendantUserId;//被投诉人id
    private String images;//图片，逗号分隔
    private int status;//1 未处理 2 已处理 其他 已关闭
    private String operationResult;//处理结果
    private String operationTime;//处理时间

    public String getComplaintId() {
        return complaintId;
    }

    public long getComplaintTime() {
        return complaintTime;
    }

    public String getComplaintContent() {
        return complaintContent;
    }

    public int getComplaintReason() {
        return complaintReason;
    }

    public int getComplaintType() {
        return complaintType;
    }

    public String getTitle() {
        return title;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getDefendantUserId() {
        return defendantUserId;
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
