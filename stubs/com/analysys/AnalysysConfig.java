// Stand-in for the Analysys analytics SDK's settings (com.analysys.AnalysysConfig).
package com.analysys;

public class AnalysysConfig {

    private String appKey;
    private String channel;
    private boolean autoProfile;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setAutoProfile(boolean autoProfile) {
        this.autoProfile = autoProfile;
    }
}
