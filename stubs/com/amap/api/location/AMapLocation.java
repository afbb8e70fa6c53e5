// Stand-in for AMap's location result (com.amap.api.location.AMapLocation). There is no location
// service here, so the client only ever hands out failed results.
package com.amap.api.location;

public class AMapLocation {

    /** Error code: the location could not be found. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;
    private final String errorInfo;
    private String city = "";
    private double longitude;
    private double latitude;

    public AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
