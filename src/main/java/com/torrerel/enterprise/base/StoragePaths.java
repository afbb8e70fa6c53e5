/*
 * Builds the app's storage paths: an external root folder named zcq, a pdconfig folder under
 * internal file storage, and a cache path that prefers the internal cache. The two fixed paths are
 * computed once when the class loads, and their getters pass the path to DirUtils.ensureDir before
 * returning it.
 */
package com.torrerel.enterprise.base;

import android.os.Environment;

import com.torrerel.enterprise.utils.DirUtils;

import java.io.File;

/**
 * 手机目录路径
 */

public class StoragePaths {

    private static final String externalRootDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/zcq";
    private static final String configDir = ZcqApplication.instance().getFilesDir().getAbsolutePath() + "/pdconfig";


    /**
     * @return 优先使用应用内的缓存目录. 如果应用内缓存目录创建失败, 则使用外部存储作为缓存目录.
     */
    public static String getCacheDirPath() {
        String result = null;
        File dir = ZcqApplication.instance().getCacheDir();
        if (dir == null) {
            result = getExternalDirPath();
        } else {
            // Falls back to the external root when the cache directory is missing and mkdirs
            // cannot create it.
            if (!dir.exists() && !dir.mkdirs()) {
                result = getExternalDirPath();
            } else {
                result = dir.getPath();
            }
        }
        return result;
    }

    public static String getExternalDirPath() {
        DirUtils.ensureDir(externalRootDir);
        return externalRootDir;
    }

    public static String getConfigDirPath() {
        DirUtils.ensureDir(configDir);
        return configDir;
    }
}
