/*
 * Holds one live herald: its ids, anchor name and avatar, start time and subscription state. Only
 * subNum, subId, isSub and showTime have setters, so they are the only fields these methods can
 * change on an existing herald.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;

/**
 * 直播预告。Serializable：预告列表经 Intent 的 extra 传递
 * beginTime 为毫秒时间戳；isSub 0 未订阅，1 已订阅
 */
public class LiveHeraldRM implements Serializable {
    private String id;
    private String name;
    private String anchorId;
    private String anchorName;
    private String anchorAvatar;
    /**
     * A millisecond timestamp kept as a String; parse it before any date arithmetic.
     */
    private String beginTime;
    /**
     * Subscriber count, also kept as a String.
     */
    private String subNum;
    private String subId;
    private int isSub;
    private boolean showTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public int getIsSub() {
        return isSub;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
