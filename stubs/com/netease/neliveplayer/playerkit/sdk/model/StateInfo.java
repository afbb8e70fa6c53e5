// Stand-in for the NetEase live player kit (neliveplayer playerkit): a player state and what caused it.
package com.netease.neliveplayer.playerkit.sdk.model;

public class StateInfo {
    private final PlayerState state;
    private final int causeCode;

    public StateInfo(PlayerState state, int causeCode) {
        this.state = state;
        this.causeCode = causeCode;
    }

    public PlayerState getState() {
        return state;
    }

    public int getCauseCode() {
        return causeCode;
    }
}
