// Stand-in for the QQ open SDK's system checks (com.tencent.open.utils.SystemUtils): asks the
// package manager about the QQ app, which is not installed here.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** The version name of an installed app, or null when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True when the QQ app is installed in a version (4.1 or later) that can share. */
    public static boolean checkMobileQQ(Context context) {
        String version = getAppVersionName(context, QQ_PACKAGE);
        if (version == null) {
            return false;
        }
        String[] parts = version.split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 4 || (major == 4 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
