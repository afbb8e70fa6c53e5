// Stand-in for Sobot customer service SDK (com.sobot.chat.utils.ScreenUtils): size conversion.
package com.sobot.chat.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
