/*
 * Bundles a live type, a channel id and the channel's source into one public-field object filled
 * by the constructor.
 */
package com.torrerel.enterprise.live.event;

/**
 * 直播分享成功：type 为直播类型，channelId 为分享的直播频道
 */
public class LiveEvent {
    public int type;
    public String channelId;
    public String channelFrom;

    public LiveEvent(int type, String channelId, String channelFrom) {
        this.type = type;
        this.channelId = channelId;
        this.channelFrom = channelFrom;
    }
}
