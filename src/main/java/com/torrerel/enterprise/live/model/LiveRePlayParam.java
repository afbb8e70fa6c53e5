/*
 * Bundles a replay screen's input: whether the replay is one's own, its data, id and status.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class LiveRePlayParam implements Serializable {
    public boolean isMyReply;//是否是自己的回放

    public LiveReplayRM liveReplayRM;
    public String replayId;
    public int status;
}
