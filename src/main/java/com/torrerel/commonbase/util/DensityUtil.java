/*
 * Converts dp and sp to pixels and back using the display metrics of the given context, and
 * reports the screen size in pixels. dip2px and dpToPx both delegate to dp2px.
 */
package com.torrerel.commonbase.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and pixels, and tells the screen's size.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 2.75, 1.5 dp is 4.125
        // and gives 4, while 2 dp is 5.5, plus 0.5, and gives 6.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so sp results grow as that setting
        // grows.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
