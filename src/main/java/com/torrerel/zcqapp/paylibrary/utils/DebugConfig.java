package com.torrerel.zcqapp.paylibrary.utils;

import android.util.Log;

/**
 * Debug switch of the pay library, set through OrderNoGenerator.setDebug. While it is on, failures
 * are printed and log lines are written.
 */
public class DebugConfig {

    public static boolean DEBUG = false;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
