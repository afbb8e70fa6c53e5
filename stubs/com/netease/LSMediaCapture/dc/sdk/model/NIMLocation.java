// Stand-in for the NetEase live capture SDK (LSMediaCapture): a location reported with a stream.
package com.netease.LSMediaCapture.dc.sdk.model;

public class NIMLocation {
    public final int locationType;
    public final int coordinateType;
    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final float accuracy;
    public final long time;

    public NIMLocation(int locationType, int coordinateType, double latitude, double longitude, double altitude,
                       float accuracy, long time) {
        this.locationType = locationType;
        this.coordinateType = coordinateType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.time = time;
    }
}
