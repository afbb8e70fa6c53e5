package com.torrerel.commonbase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone calls and the system video picker.
 */
public class PhoneUtils {
    public static final int REQUEST_PICK_VIDEO = 1000;

    /** Opens the dialer with the number filled in. */
    public static void dialNumber(Context context, String phone) {
        startOrToast(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void callPhone(Context context, String phone) {
        dialNumber(context, phone);
    }

    /** Lets the user pick a video; the result comes back with {@link #REQUEST_PICK_VIDEO}. */
    public static void openVideoPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可用的应用");
        }
    }

    private static void startOrToast(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可用的应用");
        }
    }
}
