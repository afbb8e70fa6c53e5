/*
 * Serializable record of one communication entry: creation time, user name and id, avatar, content
 * text and an int status.
 */
package com.torrerel.enterprise.resume.model;

import java.io.Serializable;

/**
 * 沟通记录
 */
public class CommunicateRecordRM implements Serializable {

    public long createTime;
    public String userName;
    public String uId;
    public String avatar;
    public String content;
    public int status;
}
