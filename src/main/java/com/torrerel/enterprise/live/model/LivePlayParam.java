/*
 * Bundles a play screen's input: push flag, audience count, channel id and room data.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class LivePlayParam implements Serializable {

    public boolean isPush;
    public int audienceNum;
    public String channelId;
    public LiveRoomRM liveRoomData;
}
