package com.torrerel.commonbase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrerel.commonbase.AppHelper;

/**
 * The device's network state.
 */
public class NetworkUtils {
    public static final int NETWORK_NONE = 0;
    /** Mobile data. */
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_OTHER = 3;

    /** {@link #NETWORK_NONE}, {@link #NETWORK_MOBILE}, {@link #NETWORK_WIFI} or {@link #NETWORK_OTHER}. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(AppHelper.app);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Whether a network is connected; with {@code withToast} a toast tells the user when none is.
     */
    public static boolean isNetworkConnected(boolean withToast) {
        NetworkInfo info = activeNetwork(AppHelper.app);
        boolean connected = info != null && info.isConnected();
        if (!connected && withToast) {
            ToastUtils.showToast("网络不可用，请检查网络设置");
        }
        return connected;
    }

    /** The active network described for a developer: type, subtype, state. */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "无网络";
        }
        return info.getTypeName() + " " + info.getSubtypeName() + " " + info.getState();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
