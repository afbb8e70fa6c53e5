/*
 * Looks up the name of the calling process by matching its pid against the system's list of
 * running app processes.
 */
package com.torrerel.commonbase.rongyun;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程工具类
 */

public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null && mActivityManager.getRunningAppProcesses() != null) {
            if (mActivityManager.getRunningAppProcesses().size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                        .getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        // Returns null when the activity service or its process list is unavailable, or when no
        // entry has this pid.
        return null;
    }

}
