// Stand-in for the NetEase live capture SDK (LSMediaCapture): the coordinate system of a location.
package com.netease.LSMediaCapture.dc.sdk.model;

public enum NIMCoordinateType {
    WGS84(1);

    private final int value;

    NIMCoordinateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
