// Stand-in for the NetEase live player kit (neliveplayer playerkit): what a prepared stream holds.
package com.netease.neliveplayer.playerkit.sdk.model;

public class MediaInfo {
    private final String url;
    private final long duration;

    public MediaInfo(String url, long duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
