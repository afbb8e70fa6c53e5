/*
 * Static helpers that read the device model, OS version, manifest channel, version code and user
 * agent, and encode a value so it can be sent as a header. The package and user-agent lookups fall
 * back to "" or 0 instead of throwing.
 */
package com.torrerel.retrofit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Device and app facts sent in request headers.
 */
public class DeviceUtils {

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The channel named by the manifest's UMENG_CHANNEL meta-data, or "" when none is set. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The meta-data may be stored as a number, so String.valueOf turns any stored
                // value into text.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getAppCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the app's own package cannot be found.
            return 0;
        }
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // If the WebView settings cannot be read, this falls back to the http.agent system
            // property, or to "" when that is unset.
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * A header value may hold only visible ASCII: a value with any other character is URL-encoded
     * as a whole, a null becomes "".
     */
    public static String getValueEncoded(String value) {
        if (value == null) {
            return "";
        }
        // Newlines are removed first, so a value whose only odd characters are newlines goes out
        // unencoded. A carriage return is still caught below.
        String newValue = value.replace("\n", "");
        for (int i = 0; i < newValue.length(); i++) {
            char c = newValue.charAt(i);
            // Any control character, or any character at 0x7f or above, causes the whole value to
            // be encoded. For example, "a bé" becomes "a+b%C3%A9", while "a b" is returned as it
            // is.
            if (c <= '\u001f' || c >= '\u007f') {
                try {
                    return URLEncoder.encode(newValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return "";
                }
            }
        }
        return newValue;
    }
}
