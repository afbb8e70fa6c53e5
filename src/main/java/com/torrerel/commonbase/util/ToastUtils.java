/*
 * Shows toasts through the application context, either with one shared Toast that is reused or
 * with a fresh centred Toast for each call. getInstance builds the shared object once. setMessage
 * also resets the duration to short, so setLongDuration must come after it. show() then displays
 * the current text.
 */
package com.torrerel.commonbase.util;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torrerel.commonbase.AppHelper;

public class ToastUtils {
    private Toast toast;

    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils(AppHelper.app);
        }
        return instance;
    }

    /**
     * If makeText fails, as on a thread without a Looper, a Looper is prepared for this thread and
     * creation is retried.
     */
    public ToastUtils(Context context) {
        try {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Looper.prepare();
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }

    private static ToastUtils instance;

    public ToastUtils setMessage(CharSequence message) {
        toast.setText(message);
        return setShortDuration();
    }

    public ToastUtils setLongDuration() {
        toast.setDuration(Toast.LENGTH_LONG);
        return this;
    }

    public ToastUtils setShortDuration() {
        toast.setDuration(Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        if (toast != null)
            toast.show();
    }

    /**
     * Independent of the shared instance: each call creates a new Toast centred on screen, with
     * the same Looper fallback.
     */
    public static void showToast(CharSequence msg) {
        Toast toast;
        try {
            toast = Toast.makeText(AppHelper.app, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            Looper.prepare();
            toast = Toast.makeText(AppHelper.app, msg, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
