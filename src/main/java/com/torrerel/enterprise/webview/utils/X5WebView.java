/*
 * Extends the Tencent X5 WebView with a thin progress bar added as a child view and a fixed set of
 * browser settings. The two-argument constructor, used for layout inflation, adds the bar,
 * installs a client that keeps every link inside this view, applies the settings and makes the
 * inner view clickable. The one-argument constructor adds only the bar. Callers pass page progress
 * to setProgress, which shows the bar until loading reaches 100.
 */
package com.torrerel.enterprise.webview.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.enterprise.R;

public class X5WebView extends WebView {
    private ProgressBar mProgressBar;
    TextView title;

    /**
     * Loads each link in this same view and returns true, so the link is never handed to an
     * outside browser.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * WebView构造
     *
     * @param context
     */
    public X5WebView(Context context) {
        super(context);
        this.setBackgroundColor(85621);
        initProgress();
    }

    /**
     * WebView构造
     *
     * @param context
     * @param attrs
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
        setWebViewClient(client);
        initWebViewSettings();
        // Makes the X5 inner view clickable so it receives taps.
        this.getView().setClickable(true);
    }

    /**
     * 初始化进度条
     */
    private void initProgress() {
        mProgressBar = new ProgressBar(getContext(), null, R.attr.progressBarStyle);
        // Width fills the view and height is 2dp converted to pixels for the screen density; the
        // drawable sets the bar's look.
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getContext(), 2.0F)));
        mProgressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.news_details_progress_bg));
        // Added as a child view, so the bar is drawn inside the web view's own bounds.
        addView(mProgressBar);
    }

    /**
     * 初始化Webview设置
     */
    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs may not read other files or other
        // origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // The app cache size is unbounded, while the cache mode set below makes loads skip the
        // cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed content mode exists only from Lollipop on, so the call is guarded; the platform
        // constant is passed to the X5 setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }


    /**
     * Each call first makes the bar visible. For example, 40 shows the bar at 40, and 100 or more
     * sets the value and then hides it. A later call below 100 shows the bar again.
     */
    public void setProgress(int newProgress) {

        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setProgress(newProgress);

        if (newProgress >= 100) {
            mProgressBar.setVisibility(GONE);
        }
    }
}
