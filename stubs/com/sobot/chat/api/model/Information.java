// Stand-in for Sobot customer service SDK (com.sobot.chat.api.model.Information): who opens the chat and how.
package com.sobot.chat.api.model;

import java.io.Serializable;

public class Information implements Serializable {
    private String app_key;
    private int initModeType;
    private String face;
    private String partnerid;
    private String uname;
    private String realname;
    private String user_tels;
    private boolean useVoice = true;
    private boolean showSatisfaction;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public int getInitModeType() {
        return initModeType;
    }

    public void setInitModeType(int initModeType) {
        this.initModeType = initModeType;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUser_tels() {
        return user_tels;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public boolean isUseVoice() {
        return useVoice;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public boolean isShowSatisfaction() {
        return showSatisfaction;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }
}
