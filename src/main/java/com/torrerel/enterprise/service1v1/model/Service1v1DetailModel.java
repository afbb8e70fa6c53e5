/*
 * Plain data holder for one one-to-one service record: its service id, name, time and price, two
 * sets of user id, name and avatar, the creation time, a numeric status with its text form, and a
 * code.
 */
package com.torrerel.enterprise.service1v1.model;

public class Service1v1DetailModel {

    public String id;

    public String serverId;
    public String serverName;
    public long serverTime;
    public String serverPrice;
    public String serverUserAvatar;
    public String serverUserId;
    public String serverUserName;
    public String userAvatar;
    public String userId;
    public String userName;
    public long createTime;
    public int status;
    public String statusZh;
    public String code;


}
