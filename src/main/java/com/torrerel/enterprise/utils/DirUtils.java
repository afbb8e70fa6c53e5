package com.torrerel.enterprise.utils;

import java.io.File;

/**
 * Folder helpers.
 */
public class DirUtils {

    /** Creates the folder and its parents when missing; true when it exists afterwards. */
    public static boolean ensureDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
