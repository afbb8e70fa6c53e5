/*
 * Holds six integer counters, each reached through a plain getter and setter. Nothing here checks
 * or derives a value, and each count stays 0 until something sets it. No setter rejects negative
 * or out-of-range numbers, so the values carry whatever the caller or a deserializer writes into
 * them.
 */
package com.torrerel.enterprise.gsonmodel;

public class TotalModel {

    private int spreadCount;
    private int redPackedCount;
    private int shareCount;
    private int weChatCount;
    private int qqCount;
    private int redPackedGrabCount; //我发送出去的红包被抢了几个

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getWeChatCount() {
        return weChatCount;
    }

    public void setWeChatCount(int weChatCount) {
        this.weChatCount = weChatCount;
    }

    public int getQqCount() {
        return qqCount;
    }

    public void setQqCount(int qqCount) {
        this.qqCount = qqCount;
    }

    public int getRedPackedGrabCount() {
        return redPackedGrabCount;
    }

    public void setRedPackedGrabCount(int redPackedGrabCount) {
        this.redPackedGrabCount = redPackedGrabCount;
    }

    public int getRedPackedCount() {
        return redPackedCount;
    }

    public void setRedPackedCount(int redPackedCount) {
        this.redPackedCount = redPackedCount;
    }

    public int getSpreadCount() {
        return spreadCount;
    }

    public void setSpreadCount(int spreadCount) {
        this.spreadCount = spreadCount;
    }
}
