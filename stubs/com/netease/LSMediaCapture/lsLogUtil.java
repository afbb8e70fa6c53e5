// Stand-in for the NetEase live capture SDK (LSMediaCapture): the SDK's log, written to android.util.Log
// from the chosen level up.
package com.netease.LSMediaCapture;

import android.util.Log;

public class lsLogUtil {
    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    private static final lsLogUtil INSTANCE = new lsLogUtil();
    private volatile LogLevel level = LogLevel.INFO;

    public static lsLogUtil instance() {
        return INSTANCE;
    }

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }

    public void d(String tag, String message) {
        if (level.compareTo(LogLevel.DEBUG) <= 0) {
            Log.d(tag, message);
        }
    }

    public void i(String tag, String message) {
        if (level.compareTo(LogLevel.INFO) <= 0) {
            Log.i(tag, message);
        }
    }

    public void w(String tag, String message) {
        if (level.compareTo(LogLevel.WARN) <= 0) {
            Log.w(tag, message);
        }
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void unInit() {
        level = LogLevel.INFO;
    }
}
