package com.torrerel.commonbase.util;

import android.app.Application;

/**
 * Holds the application for helpers that have no context of their own.
 */
public class AppUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApp() {
        return application;
    }
}
