/*
 * When debug is off, requests pass straight through. When it is on, it logs the request line, then
 * the status, url, time taken and up to 4096 bytes of the answer.
 */
package com.torrerel.retrofit.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Logs each request's method, url and answer when debug is on.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "retrofit";
    private static final long MAX_LOGGED_BODY = 4096;
    /**
     * volatile, so a setDebug from any thread is seen by the network threads.
     */
    private volatile boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!debug) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        okhttp3.Response response = chain.proceed(request);
        // Converts nanoseconds to milliseconds, e.g. 1500000000 ns is logged as 1500ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        // peekBody copies at most MAX_LOGGED_BODY bytes without consuming the body, so the caller
        // still reads it whole.
        ResponseBody body = response.peekBody(MAX_LOGGED_BODY);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) " + body.string());
        return response;
    }
}
