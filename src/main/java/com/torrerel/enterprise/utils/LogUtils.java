package com.torrerel.enterprise.utils;

/**
 * Log output, written only in debug builds.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        LogUtils2.log(tag, message);
    }
}
