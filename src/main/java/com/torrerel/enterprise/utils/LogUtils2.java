/*
 * Static logging helpers that write to Logcat only while AppHelper.isDebug is true; otherwise each
 * call does nothing.
 */
package com.torrerel.enterprise.utils;

import android.util.Log;

import com.torrerel.commonbase.AppHelper;

/**
 * Log output, written only in debug builds.
 */
public class LogUtils2 {

    public static void log(String tag, String message) {
        if (AppHelper.isDebug) {
            // String.valueOf writes a null message as the text "null".
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (AppHelper.isDebug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        // Delegates to d, so it logs at debug level under the same flag.
        d(tag, message);
    }

    public static void error(String tag, String message) {
        if (AppHelper.isDebug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
