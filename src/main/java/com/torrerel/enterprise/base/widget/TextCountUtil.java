package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows how many characters of a limit an input holds, as "count/limit".
 */
public class TextCountUtil {

    private static final int OVER_LIMIT_COLOR = Color.parseColor("#FF4D4F");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    /**
     * Writes "count/limit" into counterView, in red once the text is longer than the limit.
     */
    public static void updateCounter(Context context, CharSequence text, TextView counterView, int limit) {
        if (counterView == null) {
            return;
        }
        int count = text == null ? 0 : text.length();
        counterView.setText(count + "/" + limit);
        counterView.setTextColor(count > limit ? OVER_LIMIT_COLOR : NORMAL_COLOR);
    }

    /**
     * Writes "count/limit" with the count highlighted: red once over the limit, else dark.
     */
    public static void updateCountHtml(TextView counterView, CharSequence text, int limit) {
        if (counterView == null) {
            return;
        }
        int count = text == null ? 0 : text.length();
        String countColor = count > limit ? "#FF4D4F" : "#333333";
        counterView.setText(Html.fromHtml("<font color='" + countColor + "'>" + count + "</font>/" + limit));
    }
}
