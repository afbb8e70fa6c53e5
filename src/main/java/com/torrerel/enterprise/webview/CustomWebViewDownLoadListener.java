/*
 * Opens each download URL the page starts with a browsable ACTION_VIEW intent and leaves the
 * download to whichever app handles it. When no app can, it shows a toast.
 */
package com.torrerel.enterprise.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;
import com.torrerel.commonbase.util.ToastUtils;

/**
 * Hands a download the page starts to the system (browser or download app).
 */
public class CustomWebViewDownLoadListener implements DownloadListener {

    private final Activity activity;

    public CustomWebViewDownLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the match to activities that declare they can be opened from
        // links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without this catch, a device with no matching app would crash with
            // ActivityNotFoundException.
            ToastUtils.showToast("没有可以下载的应用");
        }
    }
}
