// Stand-in for the NetEase live capture SDK (LSMediaCapture): memory and CPU figures for the push
// statistics, read from the runtime.
package com.netease.LSMediaCapture.util.sys;

import android.app.ActivityManager;
import android.content.Context;

public class SystemInfoHelper {

    /** Memory the app uses, in KB. */
    public int getAppMemorySize(Context context) {
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
    }

    /** Free memory of the device, in KB. */
    public long getFreeMemorySize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info.availMem / 1024L;
    }

    /** Memory the runtime may use, in KB. */
    public long getTotalMemory() {
        return Runtime.getRuntime().maxMemory() / 1024L;
    }

    public int getCpuNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** CPU use of the app and of the device, in percent; not readable here. */
    public float[] getCpuRateNoSleep() {
        return null;
    }
}
