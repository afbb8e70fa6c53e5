// Stand-in for the NetEase live player kit (neliveplayer playerkit): buffering strategy of a player.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoBufferStrategy {
    LOW_LATENCY,
    ANTI_JITTER
}
