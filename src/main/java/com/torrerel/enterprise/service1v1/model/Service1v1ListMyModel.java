package com.torrerel.enterprise.service1v1.model;

import java.io.Serializable;

/**
 * One of the user's own 1v1 services as listed by the server. serverTime is the length in minutes
 * (-1 unlimited, 1440 a whole day); status is the review state; reason why it was refused.
 */
public class Service1v1ListMyModel implements Serializable {
    private String serverId;
    private String serverName;
    private long serverTime;
    private String serverPrice;
    private long createTime;
    private int status;
    private String reason;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getServerPrice() {
        return serverPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
