/*
 * Holds one row of the apply order lists as three optional parts. ApplyOrderListAdapter reads each
 * part, checks it for null and shows an empty string when a part is missing, so a row without a
 * job still draws.
 */
package com.torrerel.enterprise.apply.model;

import java.io.Serializable;

/**
 * One apply order of the apply order lists.
 */
public class ApplyOrderListModel implements Serializable {
    private ApplyDetailBean applyDetail;
    private JobDetailBean jobDetail;
    private ResumeDetailBean resumeDetail;

    public ApplyDetailBean getApplyDetail() {
        return applyDetail;
    }

    public JobDetailBean getJobDetail() {
        return jobDetail;
    }

    public ResumeDetailBean getResumeDetail() {
        return resumeDetail;
    }

    /**
     * statusName and salesmanName are shown as sent. The adapter formats createTime as "yyyy-MM-dd
     * HH:mm" and puts the salesman line after "业务员：".
     */
    public static class ApplyDetailBean implements Serializable {
        /** id of the apply that the detail screen opens */
        private String toCApplyId;
        private String statusName;
        private String salesmanName;
        private long createTime;

        public String getToCApplyId() {
            return toCApplyId;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getSalesmanName() {
            return salesmanName;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    public static class JobDetailBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The adapter passes gender to JobDetailType.getSex and writes age followed by 岁, with two
     * spaces between them.
     */
    public static class ResumeDetailBean implements Serializable {
        private String name;
        private int gender;
        private int age;

        public String getName() {
            return name;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }
    }
}
