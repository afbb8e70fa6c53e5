package com.torrerel.enterprise.gsonmodel;

/**
 * A recommendation red packet: who sent it, the amount for this user and whether it is taken.
 */
public class RedInfoModel {
    private String redPackedAvatar;
    private String redPackedUserNmae;
    private String userPrice;
    private boolean grabbed;

    public String getRedPackedAvatar() {
        return redPackedAvatar;
    }

    public String getRedPackedUserNmae() {
        return redPackedUserNmae;
    }

    public String getUserPrice() {
        return userPrice;
    }

    public boolean isGrabbed() {
        return grabbed;
    }
}
