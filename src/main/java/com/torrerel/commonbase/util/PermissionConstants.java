/*
 * Holds fixed arrays of manifest permission names, grouped by feature, and checks them through
 * ContextCompat. Screens pass a whole group as the varargs of hasPermission.
 */
package com.torrerel.commonbase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission groups the screens ask for.
 */
public class PermissionConstants {
    public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] RECORD_VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * These three names point at the same array objects as STORAGE, RECORD_VIDEO and
     * CAMERA_PERMISSIONS rather than copies, so an entry written into one shows in its twin.
     */
    public static final String[] FILE_PERMISSIONS = STORAGE;
    public static final String[] MEDIA_PERMISSIONS = RECORD_VIDEO;
    public static final String[] PICK_PHOTO_PERMISSIONS = CAMERA_PERMISSIONS;
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        // Stops at the first permission that is not granted. An empty list has nothing to refuse
        // and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plural alias that forwards the same varargs array unchanged.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return hasPermission(context, permissions);
    }
}
