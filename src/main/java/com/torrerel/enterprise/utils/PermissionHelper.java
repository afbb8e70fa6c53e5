package com.torrerel.enterprise.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrerel.commonbase.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone call permission and calls, and the permissions asked for at sign-in. A call
 * permission request answers in the activity's onRequestPermissionsResult with
 * {@link #REQUEST_CALL_PHONE}.
 */
public class PermissionHelper {
    public static final int REQUEST_CALL_PHONE = 33;
    public static final int REQUEST_PERMISSIONS = 34;

    private static final String[] START_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasCallPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when calls are allowed; otherwise asks for the permission and returns false. */
    public boolean checkCallPermission(Activity activity) {
        if (hasCallPermission(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        return false;
    }

    public boolean requestCallPermission(Activity activity) {
        return checkCallPermission(activity);
    }

    /** Asks for the permissions the app needs from the start that are not granted yet. */
    public void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : START_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /** Calls the number at once; needs the call permission. */
    public void callPhone(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /** Opens the dialer with the number filled in. */
    public void dialPhone(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.showToast("无法拨打电话");
        }
    }
}
