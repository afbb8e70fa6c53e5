/*
 * Converts dp to whole pixels with the display density, rounding to nearest by adding 0.5.
 */
package com.valvador.filepicker.util;

import android.content.Context;

/**
 * Size conversions.
 */
public class ScreenUtils2 {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
