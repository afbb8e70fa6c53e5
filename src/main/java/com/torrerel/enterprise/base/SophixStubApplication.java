/*
 * Hot-fix bootstrap application for Sophix. The nested RealApplicationStub names ZcqApplication,
 * through its SophixEntry annotation, as the application that runs behind this stub.
 * attachBaseContext installs MultiDex and then initializes SophixManager with the installed
 * version name, logging patch load results.
 */
package com.torrerel.enterprise.base;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Sophix 热修复入口
 */
public class SophixStubApplication extends SophixApplication {

    private final String logTag = "SophixStubApplication";
    @Keep
    @SophixEntry(ZcqApplication.class)
    static class RealApplicationStub {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //分包处理
        MultiDex.install(this);

        // Runs after MultiDex.install, so classes in secondary dex files can load during
        // initialization.
        initSophix();
    }

    private void initSophix() {
        // Passed to setAppVersion if the package manager lookup throws.
        String appVersion = "1.0.0";
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
        }

        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    // Only logs. Codes other than the three checked produce no output.
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Log.i(logTag, "sophix load patch success!");
                        } else if (code == 12) {
                            // 新补丁生效需要重启
                            Log.i(logTag, "sophix preload patch success. restart app to make effect.");
                        } else if (code == 6) {
                            Log.i(logTag, "not load !");
                        }
                    }
                }).initialize();
    }

}
