/*
 * Bundles a job's state flag with its id, name and company in one public-field object for
 * listeners of the change.
 */
package com.torrerel.enterprise.live.event;

/**
 * 岗位代理状态变化：flag 为 true 表示已代理该岗位
 */
public class JobEvent {
    public boolean flag;
    public String jobId;
    public String jobName;
    public String jobCompany;

    public JobEvent(boolean flag, String jobId, String jobName, String jobCompany) {
        this.flag = flag;
        this.jobId = jobId;
        this.jobName = jobName;
        this.jobCompany = jobCompany;
    }
}
