package com.torrerel.commonbase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Both readers use the same private "torrerel" file, and a missing key yields the given default.
 */
public class PreferenceUtils {

    public static String getStringPreference(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(
                "torrerel", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    /**
     * The primitive result is boxed, so this never returns null.
     */
    public static Boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(
                "torrerel", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

}
