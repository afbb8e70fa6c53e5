/*
 * Holds the detail of one apply as plain nested beans: the two parties, the job, the apply itself
 * with its optional deviant record, the resume, the commission, and four lists of balances,
 * refunds, receipts and unpaid receipts. Every field is private and read through a getter; only
 * ApplyReceiptListBean also has setters. The model and every nested type implement Serializable,
 * so the whole graph can be written with Java serialization, and any new nested field must be of a
 * serializable type or writing the model throws NotSerializableException.
 */
package com.torrerel.enterprise.bcapply.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail of an apply between two companies: parties, job, resume, fees, refunds and balances.
 */
public class BcApplyDetailsModel implements Serializable {
    /**
     * The single beans stay null until set, so readers check them before calling their getters;
     * for example getAgentUser().getCompanyName() throws a NullPointerException when no agent user
     * was filled in.
     */
    private AgentUserBean agentUser;
    private SourceUserBean sourceUser;
    private JobBean job;
    private ApplyBean apply;
    private ResumeBean resume;
    private CommissionBean commission;
    /**
     * The four lists start empty rather than null when the model is built with its constructor, so
     * a loop over a list that was never filled runs zero times.
     */
    private List<ApplyBalanceListBean> applyBalanceList = new ArrayList<>();
    private List<ApplyRefundsListBean> applyRefundsList = new ArrayList<>();
    private List<ApplyReceiptListBean> applyReceiptList = new ArrayList<>();
    private List<ApplyReceiptListNoPayBean> applyReceiptListNoPay = new ArrayList<>();

    public AgentUserBean getAgentUser() {
        return agentUser;
    }

    public SourceUserBean getSourceUser() {
        return sourceUser;
    }

    public JobBean getJob() {
        return job;
    }

    public ApplyBean getApply() {
        return apply;
    }

    public ResumeBean getResume() {
        return resume;
    }

    public CommissionBean getCommission() {
        return commission;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it are seen by every later
     * reader of this model.
     */
    public List<ApplyBalanceListBean> getApplyBalanceList() {
        return applyBalanceList;
    }

    public List<ApplyRefundsListBean> getApplyRefundsList() {
        return applyRefundsList;
    }

    public List<ApplyReceiptListBean> getApplyReceiptList() {
        return applyReceiptList;
    }

    public List<ApplyReceiptListNoPayBean> getApplyReceiptListNoPay() {
        return applyReceiptListNoPay;
    }

    /**
     * Agent and source users carry the same two fields but are separate types, so one cannot be
     * passed where the other is expected.
     */
    public static class AgentUserBean implements Serializable {
        private String userId;
        private String companyName;

        public String getUserId() {
            return userId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }

    public static class SourceUserBean implements Serializable {
        private String userId;
        private String companyName;

        public String getUserId() {
            return userId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }

    public static class JobBean implements Serializable {
        private String name;
        private String workAddress;
        /**
         * The job's price and rebate are kept as text, unlike the double prices of the balance and
         * refund lists, so any arithmetic on them must parse the string first and handle a null or
         * non-numeric value.
         */
        private String listPrice;
        private String rebate;

        public String getName() {
            return name;
        }

        public String getWorkAddress() {
            return workAddress;
        }

        public String getListPrice() {
            return listPrice;
        }

        public String getRebate() {
            return rebate;
        }
    }

    /**
     * The apply's id, tag, reason, status, step list and creation time; status is kept as a raw
     * int with no named constants in this class.
     */
    public static class ApplyBean implements Serializable {
        private String id;
        private String tag;
        private String reason;
        private int status;
        /** steps of the apply, joined by commas */
        private String statusLine;
        private long createTime;
        /**
         * Null when the apply has no deviant record, so readers check it before reading its id,
         * status or description.
         */
        private ApplyDeviantBean applyDeviant;

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getReason() {
            return reason;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusLine() {
            return statusLine;
        }

        public long getCreateTime() {
            return createTime;
        }

        public ApplyDeviantBean getApplyDeviant() {
            return applyDeviant;
        }

        public static class ApplyDeviantBean implements Serializable {
            private String id;
            private int status;
            private String description;

            public String getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getDescription() {
                return description;
            }
        }
    }

    /**
     * Keeps both an int gender and a String sex; nothing here keeps the two in step, so a screen
     * should read one of them consistently.
     */
    public static class ResumeBean implements Serializable {
        private String id;
        private String name;
        private int gender;
        private String sex;
        private int age;
        private String residenceAddress;
        private String profilePhoto;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getGender() {
            return gender;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getResidenceAddress() {
            return residenceAddress;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }
    }

    /**
     * The commission has its own id and status, and its rebate price is text like the job's
     * rebate.
     */
    public static class CommissionBean implements Serializable {
        private String id;
        private int status;
        private String rebatePrice;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getRebatePrice() {
            return rebatePrice;
        }
    }

    /**
     * One balance entry of the apply: the receipt it belongs to by applyReceiptId, a project type,
     * a double price, a status code, a description, a reason and its creation time.
     */
    public static class ApplyBalanceListBean implements Serializable {
        private String id;
        private String applyReceiptId;
        private String seekerApplyId;
        private String projectType;
        /**
         * A double price can hold binary rounding error, for example 0.1 + 0.2 gives
         * 0.30000000000000004, so format it before showing it and avoid comparing two prices with
         * ==.
         */
        private double price;
        private int status;
        private String describe;
        private String reason;
        private long createTime;

        public String getId() {
            return id;
        }

        public String getApplyReceiptId() {
            return applyReceiptId;
        }

        public String getSeekerApplyId() {
            return seekerApplyId;
        }

        public String getProjectType() {
            return projectType;
        }

        public double getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public String getDescribe() {
            return describe;
        }

        public String getReason() {
            return reason;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    /**
     * A refund entry carries the same kinds of fields as a balance entry, but points to its
     * receipt through the nested applyReceipt object instead of an id string.
     */
    public static class ApplyRefundsListBean implements Serializable {
        private String id;
        private String seekerApplyId;
        private String projectType;
        private double price;
        private int status;
        private String describe;
        private String reason;
        private long createTime;
        /**
         * May be null, so read getApplyReceipt().getId() only after checking it.
         */
        private ApplyReceiptBean applyReceipt;

        public String getId() {
            return id;
        }

        public String getSeekerApplyId() {
            return seekerApplyId;
        }

        public String getProjectType() {
            return projectType;
        }

        public double getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public String getDescribe() {
            return describe;
        }

        public String getReason() {
            return reason;
        }

        public long getCreateTime() {
            return createTime;
        }

        public ApplyReceiptBean getApplyReceipt() {
            return applyReceipt;
        }
    }

    /**
     * Holds only the receipt id; it is the nested form a refund entry uses.
     */
    public static class ApplyReceiptBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * A receipt line with its pay, process, refunds and balance status codes and the id of the
     * balance entry linked to it. It is the one bean with setters, so its id, project type, price
     * and depositBanlanced flag can be changed after it is read.
     */
    public static class ApplyReceiptListBean implements Serializable {
        private String applyReceiptId;
        private String applyBalanceId;
        private String projectType;
        private double price;
        private String msg;
        private int payStatus;
        private int processId;
        private int refundsStatus;
        private int balanceStatus;
        private boolean depositBanlanced;

        public String getApplyReceiptId() {
            return applyReceiptId;
        }

        public void setApplyReceiptId(String applyReceiptId) {
            this.applyReceiptId = applyReceiptId;
        }

        public String getApplyBalanceId() {
            return applyBalanceId;
        }

        public String getProjectType() {
            return projectType;
        }

        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getMsg() {
            return msg;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public int getProcessId() {
            return processId;
        }

        public int getRefundsStatus() {
            return refundsStatus;
        }

        public int getBalanceStatus() {
            return balanceStatus;
        }

        public boolean isDepositBanlanced() {
            return depositBanlanced;
        }

        public void setDepositBanlanced(boolean depositBanlanced) {
            this.depositBanlanced = depositBanlanced;
        }
    }

    /**
     * An unpaid receipt reduced to id, project type and price.
     */
    public static class ApplyReceiptListNoPayBean implements Serializable {
        private String id;
        private String projectType;
        private double price;

        public String getId() {
            return id;
        }

        public String getProjectType() {
            return projectType;
        }

        public double getPrice() {
            return price;
        }
    }
}
