// Stand-in for the NetEase live player kit (neliveplayer playerkit): the states a player goes through.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    STOPPED,
    ERROR
}
