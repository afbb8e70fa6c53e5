package com.torrerel.commonbase.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen size and navigation bar facts.
 */
public class ScreenUtil {

    /** The full height of the display, system bars included. */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    /** Whether the device has an on-screen navigation bar rather than hardware keys. */
    public static boolean hasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /** Whether the navigation bar takes room on screen now. */
    public static boolean isNavigationBarShown(Context context) {
        if (!(context instanceof Activity)) {
            return hasNavigationBar(context);
        }
        View content = ((Activity) context).getWindow().getDecorView();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return content.getHeight() > 0 && content.getHeight() < getScreenHeight(context)
                && metrics.heightPixels < getScreenHeight(context);
    }
}
