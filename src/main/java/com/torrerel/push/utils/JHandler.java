/*
 * Lazily creates one Handler bound to the main looper and hands it out, so callers can post work
 * to the main thread.
 */
package com.torrerel.push.utils;

import android.os.Handler;
import android.os.Looper;

public class JHandler {

    private static Handler mHandler ;

    public static Handler handler(){
        if(mHandler==null){
            synchronized(JHandler.class){
                mHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mHandler;
    }
}
