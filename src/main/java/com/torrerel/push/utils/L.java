/*
 * Debug logging switch: with debug false, i() writes nothing; setting it to true logs each text at
 * info level under the tag RongLog.
 */
package com.torrerel.push.utils;

import android.util.Log;

public class L {
    private static final String TAG = "RongLog";
    public static final boolean debug = false;
    public static void i(String text) {

        if(debug){
            Log.i(TAG, text);
        }
    }
}
