/*
 * Groups three nested beans for one apply: the apply record, the job applied for and the resume
 * sent. The outer class has no fields of its own. Every bean offers only getters, so nothing in
 * this file writes a field. Any field never assigned keeps the Java default: 0 for int and long,
 * false for boolean, null for String. All three beans are Serializable, as Java serialization
 * needs each object in a graph to be.
 */
package com.torrerel.enterprise.apply.model;

import java.io.Serializable;

/**
 * The parts of an apply detail: the apply itself, the job it is for and the resume sent.
 */
public class ApplyDetailModel implements Serializable {

    /**
     * Holds the record of the apply itself; applyRole and status are raw ints with no mapping in
     * this class.
     */
    public static class ApplyDetailBean implements Serializable {
        private String id;
        /** 1: applied on the platform, else applied by a B user for a C user */
        private int applyType;
        private int applyRole;
        private int status;
        /**
         * createTime and modifyTime are raw longs; nothing here converts them to dates or says
         * their unit.
         */
        private long createTime;
        private long modifyTime;

        public String getId() {
            return id;
        }

        public int getApplyType() {
            return applyType;
        }

        public int getApplyRole() {
            return applyRole;
        }

        public int getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getModifyTime() {
            return modifyTime;
        }
    }

    /**
     * Holds the job of the apply; listPrice is kept as a String, so no number parsing or rounding
     * happens here.
     */
    public static class JobDetailBean implements Serializable {
        private String id;
        private String name;
        /** name of the job when the apply was made */
        private String duplicateName;
        private String workAddress;
        private String listPrice;
        private String jobUserId;
        /**
         * agentJob is a plain flag; nothing in this bean ties it to the agent or p-prefixed fields
         * beside it, which may stay null.
         */
        private boolean agentJob;
        private String agentJobUserId;
        private String agentCompanyName;
        /** user of the job an agent job was taken from */
        private String pJobUserId;
        private String pCompanyName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDuplicateName() {
            return duplicateName;
        }

        public String getWorkAddress() {
            return workAddress;
        }

        public String getListPrice() {
            return listPrice;
        }

        public String getJobUserId() {
            return jobUserId;
        }

        public boolean isAgentJob() {
            return agentJob;
        }

        public String getAgentJobUserId() {
            return agentJobUserId;
        }

        public String getAgentCompanyName() {
            return agentCompanyName;
        }

        /**
         * Getter names capitalise the p prefix, so the accessor for pJobUserId reads
         * getPJobUserId.
         */
        public String getPJobUserId() {
            return pJobUserId;
        }

        public String getPCompanyName() {
            return pCompanyName;
        }
    }

    /**
     * Holds the resume sent with the apply; gender and educationLevel are int codes that this
     * class never turns into text.
     */
    public static class ResumeDetailBean implements Serializable {
        private String id;
        private String userId;
        private String name;
        private int gender;
        private int age;
        private String contactPhone;
        private int educationLevel;
        private String residenceAddress;
        private String profilePhoto;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public int getEducationLevel() {
            return educationLevel;
        }

        public String getResidenceAddress() {
            return residenceAddress;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }
    }
}
