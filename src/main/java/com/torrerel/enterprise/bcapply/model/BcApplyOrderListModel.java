/*
 * Groups one application's order data as nested beans with public fields: agent and source users,
 * the job, the apply record, the resume, and balance, refund and receipt lists. The outer class
 * and every nested bean implement Serializable, so the whole tree can be written out with Java
 * serialization. No methods exist, so whatever fills the model must match these field names, and
 * nothing here checks the values.
 */
package com.torrerel.enterprise.bcapply.model;

import java.io.Serializable;
import java.util.List;

public class BcApplyOrderListModel implements Serializable{

    public AgentUserBean agentUser;
    public SourceUserBean sourceUser;
    public JobBean job;
    public ApplyBean apply;
    public ResumeBean resume;
    /**
     * Wildcard element type: the list accepts any elements, and serializing this model only
     * succeeds if the actual elements are Serializable.
     */
    public List<?> applyBalanceList;
    public List<?> applyRefundsList;
    /**
     * Same field set as ApplyReceiptListNoPayBean but a separate type, so entries of one list
     * cannot be put in the other without copying.
     */
    public List<ApplyReceiptListBean> applyReceiptList;
    public List<ApplyReceiptListNoPayBean> applyReceiptListNoPay;

    /**
     * AgentUserBean and SourceUserBean have identical fields yet are distinct types.
     */
    public static class AgentUserBean implements Serializable{

        public String userId;
        public String userAvatar;
        public String userName;
        public String companyName;
    }

    public static class SourceUserBean implements Serializable{

        public String userId;
        public String userAvatar;
        public String userName;
        public String companyName;
    }

    public static class JobBean implements Serializable{

        public String sourceId;
        public double commission;
        public double listPrice;
        public double deposit;
        public int label;
        public String id;
        public String name;
        public int rebate;
        public String workAddress;
    }

    public static class ApplyBean implements Serializable{

        public String toCApplyId;
        public String reason;
        public String msg;
        public String id;
        public int status;
        public String userId;
        public String jobId;
        public long createTime;
        public String statusLine;
    }

    public static class ResumeBean implements Serializable{

        public int age;
        public int gender;
        public String name;
        public String contactPhone;
        public String id;
        public String profilePhoto;
        public String residenceAddress;
    }

    public static class ApplyReceiptListBean implements Serializable{

        public String projectType;
        public int processId;
        public String describe;
        public String userId;
        public int status;
        public double price;
        /**
         * payTime, balanceTime and refundsTime are typed Object, so they hold whatever value is
         * assigned; each must be Serializable at runtime for the outer model to serialize.
         */
        public Object payTime;
        public int balanceStatus;
        public Object balanceTime;
        public int refundsStatus;
        public Object refundsTime;
        public String recruiterUserId;
        public String seekerApplyId;
        public String id;
        public long createTime;
        public long modifyTime;
    }

    public static class ApplyReceiptListNoPayBean  implements Serializable{

        public String projectType;
        public int processId;
        public String describe;
        public String userId;
        public int status;
        public double price;
        public Object payTime;
        public int balanceStatus;
        public Object balanceTime;
        public int refundsStatus;
        public Object refundsTime;
        public String recruiterUserId;
        public String seekerApplyId;
        public String id;
        public long createTime;
        public long modifyTime;
    }
}
