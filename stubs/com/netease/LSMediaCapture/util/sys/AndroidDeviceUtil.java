// Stand-in for the NetEase live capture SDK (LSMediaCapture): facts about the device a stream is pushed
// from. No location service is used here, so there is no location.
package com.netease.LSMediaCapture.util.sys;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class AndroidDeviceUtil {
    private final Context context;

    public AndroidDeviceUtil(Context context) {
        this.context = context;
    }

    public String getSessionID() {
        return UUID.randomUUID().toString();
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOperators() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : "";
    }

    public String getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }

    public Location getCurrentLocation() {
        return null;
    }
}
