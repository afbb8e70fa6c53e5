package com.torrerel.enterprise.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.torrerel.commonbase.AppHelper;

/**
 * App start settings that depend on the build: a debuggable build runs in debug mode (debug
 * logs, the server chosen in the debug settings).
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        AppHelper.isDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
