package com.torrerel.enterprise.webview;

import android.app.Activity;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client of the app's web pages; its page reports progress from minProgress to
 * maxProgress.
 */
public class X5WebChromeClient extends WebChromeClient {

    protected final Activity activity;
    protected final int minProgress;
    protected final int maxProgress;

    public X5WebChromeClient(Activity activity, int minProgress, int maxProgress) {
        this.activity = activity;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
    }
}
