/*
 * Configures an X5WebView for pages that call into the app through a JsApiTable bridge exposed to
 * scripts as "android". The constructor completes all setup, after which loadUrl records the
 * requested URL's host on the bridge and then loads the page; goBack and canGoBack pass straight
 * through to the view.
 */
package com.torrerel.enterprise.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import com.tencent.smtt.sdk.WebView;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.webview.utils.X5WebView;

public class X5WebController {


    private JsApiTable jsBridge;
    private X5WebView webView;
    private BaseActivity activity;

    public X5WebController(BaseActivity activity, X5WebView webView) {
        this.webView = webView;
        this.activity = activity;
        initWebView();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        //注册 JS 接口
        jsBridge = new JsApiTable(activity, webView);
        webView.addJavascriptInterface(jsBridge, "android");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        String ua=webView.getSettings().getUserAgentString();
        // The marker is appended with no separator, so a user agent ending "Safari/537.36" becomes
        // "Safari/537.36sample-app".
        webView.getSettings().setUserAgentString(ua+"sample-app");
        webView.setWebChromeClient(new X5WebChromeClient(activity,1,100) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Mirrors the 0 to 100 loading progress onto the X5WebView's own setProgress.
                X5WebController.this.webView.setProgress(newProgress);
            }
        });
    }

    public void loadUrl(String url){
        // Only pages on the host of the page the app opens reach the app through the bridge.
        jsBridge.ownHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    public void goBack(){
        webView.goBack();
    }

    public boolean canGoBack(){
        return webView.canGoBack();
    }


}
