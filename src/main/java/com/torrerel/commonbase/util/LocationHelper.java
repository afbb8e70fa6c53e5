/*
 * Gets one device location per request. The shared instance lazily builds a single location
 * client, and the client's listener stops it on each result and forwards that result to whatever
 * callback is set at that moment. A callback set after startLocation still receives the result.
 * Repeated startLocation calls reuse the same client.
 */
package com.torrerel.commonbase.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.listener.CallBackListener;

/**
 * One-shot location of the device: {@link #startLocation} asks the location client once and hands
 * the result and its error code (0 on success) to the callback.
 */
public class LocationHelper {
    private static LocationHelper instance;

    private AMapLocationClient client;
    private CallBackListener<AMapLocation> callBackListener;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void setCallBackListener(CallBackListener<AMapLocation> listener) {
        this.callBackListener = listener;
    }

    public void startLocation() {
        if (client == null) {
            client = new AMapLocationClient(AppHelper.app);
            client.setLocationListener(location -> {
                client.stopLocation();
                if (callBackListener != null) {
                    // A null location is reported with code -1, because there is no error code to
                    // read from it.
                    callBackListener.callBack(location, location == null ? -1 : location.getErrorCode());
                }
            });
        }
        client.startLocation();
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }
}
