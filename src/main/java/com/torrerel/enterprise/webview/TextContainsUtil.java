/*
 * Substring test that gives false when either string is null or empty, so ("abc", "") is false.
 */
package com.torrerel.enterprise.webview;

import android.text.TextUtils;

public class TextContainsUtil {

    public static boolean containsNonEmpty(String content,String text) {
        return !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(text)
                && content.contains(text);
    }
}
