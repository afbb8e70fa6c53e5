/*
 * Serializable plain holder for one follow-up record, with its resume, company, comment text,
 * creation time and user names.
 */
package com.torrerel.enterprise.crm.servicemodel;

import java.io.Serializable;

public class CrmRecordSM implements Serializable {
    public String followUserNam;
    public String resumeId;
    public String companyName;
    public String commentContent;
    public long createTime;
    public String belongUserName;
}
