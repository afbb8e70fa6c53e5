package com.torrerel.enterprise.dispatch.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One resume dispatched to the company's advisers, with its follow-up log.
 */
public class DispatchListModel implements Serializable {
    /** resume id */
    private String id;
    private String resumeId;
    /** job seeker */
    private String userId;
    private String applyId;
    /** adviser the apply belongs to */
    private String guwenId;
    private String name;
    /** adviser the resume was dispatched to */
    private String staffUserName;
    private String profilePhoto;
    private int gender;
    private int age;
    private String address;
    private int applyStatus;
    /** 1: followed up */
    private int followStatus;
    private long createTime;
    private long dispatchCreateTime;
    private String orderTime;
    private String finishTime;
    private String orderTotalAmount;
    /** 1: the job seeker cancelled, else the platform */
    private int canceler;
    private long cancelTime;
    private RemarkBean remark;
    private ArrayList<CommLogListBean> commLogList = new ArrayList<>();
    /** whether the row shows its whole follow-up log; kept on the client */
    private transient boolean expanded;

    public String getId() {
        return id;
    }

    public String getResumeId() {
        return resumeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getGuwenId() {
        return guwenId;
    }

    public String getName() {
        return name;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDispatchCreateTime() {
        return dispatchCreateTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public int getCanceler() {
        return canceler;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public RemarkBean getRemark() {
        return remark;
    }

    public ArrayList<CommLogListBean> getCommLogList() {
        return commLogList;
    }

    public void setCommLogList(ArrayList<CommLogListBean> commLogList) {
        this.commLogList = commLogList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public static class RemarkBean implements Serializable {
        private String description;
        private long createTime;

        public String getDescription() {
            return description;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    public static class CommLogListBean implements Serializable {
        private String commentContent;
        private String belongUserName;
        private long createTime;
        /** whether the entry is the remark of the resume rather than a comment */
        private boolean remark;

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getBelongUserName() {
            return belongUserName;
        }

        public void setBelongUserName(String belongUserName) {
            this.belongUserName = belongUserName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isRemark() {
            return remark;
        }

        public void setRemark(boolean remark) {
            this.remark = remark;
        }
    }
}
