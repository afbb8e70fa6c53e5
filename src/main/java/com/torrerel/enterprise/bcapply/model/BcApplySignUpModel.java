/*
 * Serializable holder for a sign-up application, with public fields and one nested receipt bean;
 * it has no methods, so keeping the fields consistent with one another is left to whoever fills
 * it.
 */
package com.torrerel.enterprise.bcapply.model;

import java.io.Serializable;

/**
 * 直招报名申请
 */
public class BcApplySignUpModel implements Serializable {

    public String toCApplyId;
    public String userId;
    public String jobUserId;
    public String jobId;
    public String resumeId;
    public String remarks;
    public String companyId;
    public String guwenId;
    public int type;
    /**
     * Defaults to false when unset, just as the int and long fields default to 0 and the object
     * fields to null.
     */
    public boolean guaranteed;
    public int fixedCost;
    public double listPrice;
    public int deposit;
    public int depositRefund;
    public String id;
    public long createTime;
    public long modifyTime;
    public int applyArchiveId;
    public int jobApplyType;
    public int businessType;
    public ApplyReceiptBean applyReceipt;
    public int contractId;
    public String statusLine;
    public int status;

    public int depositStatus;
    public String reason;

    /**
     * Has the same fields as the receipt beans in BcApplyOrderListModel but is a separate type, so
     * values must be copied between them.
     */
    public static class ApplyReceiptBean implements Serializable {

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
