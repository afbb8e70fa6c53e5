/*
 * Serializable holder for one application entry in a management list: its creation time, status
 * and refund amount, whether the platform dispatched it, and the nested job and applicant user.
 * Job carries posting details and a list of JobTag entries, which can nest further through an
 * untyped children list.
 */
package com.torrerel.enterprise.replace.model;

import java.io.Serializable;
import java.util.List;

public class ApplyManageModel implements Serializable {

    public long createTime;
    public String id;
    public Job job;
    public boolean platformDispatch;
    public int refundAmount;
    public int status;
    public User user;
    public int memberLevel;

    public static class Job implements Serializable {

        public String jobName;
        public boolean agentJob;
        public String jobId;
        public String jobUserId;
        public String pJobUserId;
        public String companyName;
        public int salary;
        public String countryName;
        public int deposit;
        public int salaryHigh;
        public String pCompanyName;
        public int isShowContact;
        public List<JobTag> jobTag;

        public static class JobTag implements Serializable {

            public int id;
            public String name;
            public int level;
            public int parent;
            public int status;
            /**
             * The element type is left open, so code reading these entries must cast them itself.
             */
            public List<?> children;
        }
    }

    public static class User implements Serializable {

        public String resumeId;
        public int userAge;
        public String userName;
        public String userId;
        public String profilePhoto;
        public String presentAddress;
        public String userMobile;
        public int gender;
        public int memberLevel;
        public List<String> postName;
    }
}
