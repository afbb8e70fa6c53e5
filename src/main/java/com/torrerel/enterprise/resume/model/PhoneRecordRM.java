/*
 * Serializable record of one phone call, holding the time, user, avatar and resume id, with the
 * duration and mobile kept as strings.
 */
package com.torrerel.enterprise.resume.model;

import java.io.Serializable;

public class PhoneRecordRM implements Serializable {

    public long createTime;
    public String userName;
    public String uId;
    public String callDuration;
    public String mobile;
    public String avatar;
    public String resumeId;
}
