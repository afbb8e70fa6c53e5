/*
 * Serializable holder for a person's real-name verification data, so it can travel between screens
 * as an intent extra.
 */
package com.torrerel.enterprise.broker.model;

import java.io.Serializable;

public class AuthInfoRM implements Serializable {
    public String name;
    public String idCard;
    public String avatar;
    public String idCardFrontPath;
    public String idCardBackPath;
    public String handHeldIdCardPath;
    public String channelStaffCode;
    public String userName;
    public String address;
}
