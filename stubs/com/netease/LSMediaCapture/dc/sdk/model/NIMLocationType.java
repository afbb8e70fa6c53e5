// Stand-in for the NetEase live capture SDK (LSMediaCapture): where a location came from.
package com.netease.LSMediaCapture.dc.sdk.model;

public enum NIMLocationType {
    Google(1);

    private final int value;

    NIMLocationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
