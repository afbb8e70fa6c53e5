/*
 * Builds the app's folder paths under external storage into shared static fields and creates the
 * image folder on demand. ensureImageDir reruns initDirs on every call, so the paths follow the
 * current storage root and no earlier setup call is needed.
 */
package com.torrerel.enterprise.users.util;

import android.os.Environment;

import java.io.File;

public class AppDirs {

    private static File externalRoot;

    private static String appDataDir;

    private static String imageDir;

    public static void initDirs() {
        externalRoot = Environment.getExternalStorageDirectory();
        appDataDir = externalRoot.getPath() + "/Android/data/" + "com.torrerel.enterprise";
        imageDir = appDataDir + "/image/";
    }

    public static File ensureImageDir() {
        initDirs();
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
