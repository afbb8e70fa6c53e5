/*
 * Decides, for each navigation in the WebView, whether the page loads in place or is handed to
 * another app through an Intent, and reports each finished page's title to a callback.
 * shouldOverrideUrlLoading returns false to let the WebView load web and ftp links itself. It
 * returns true after trying to launch a payment or custom-scheme app, even when that launch fails.
 * The Activity given to the constructor starts those Intents; when it is null every URL loads in
 * place. A back key press also hides the optional error view.
 */
package com.torrerel.enterprise.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.analysys.AnalysysAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class ExternalLinkWebViewClient extends WebViewClient {

    private BaseActivity activity;
    private View errorView;
    /**
     * May be null, in which case finished pages report nothing.
     */
    private PageFinishCallback callback;

    public ExternalLinkWebViewClient(BaseActivity activity, View errorView, PageFinishCallback callback) {
        this.activity = activity;
        this.errorView = errorView;
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (callback != null) {
            callback.onFinish(webView.getTitle());
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        // Only hides the error view; the return value still comes from super, so the back key is
        // not consumed here.
        if (errorView != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            errorView.setVisibility(View.GONE);
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Without an activity no Intent can be started, so the WebView loads the URL itself.
        if (activity == null) {
            return false;
        }

        // Blank or null URLs are left to the WebView.
        if (StringUtils2.isBlank(url)) {
            return false;
        }
        try {
            // Receives every non-blank URL before the scheme checks, so it sees links that end up
            // loaded in place as well as those sent to apps.
            AnalysysAgent.interceptUrl(activity, url, webView);
            // 如果以http、https或ftp开头,说明是普通的网页链接,直接加载即可
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                // Any URL starting with "http" (which includes every "https" URL) or "ftp" stays
                // in the WebView.
                return false;
            } else if (url.startsWith("weixin://wap/pay?")) {
                // 微信支付 scheme,交给微信处理
                try {
                    // A plain ACTION_VIEW Intent for the payment scheme; when no app handles it,
                    // startActivity throws and the catch below shows a toast.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    ToastUtils.getInstance().setMessage("请安装微信最新版").show();
                    // Returns true even when the launch fails, so the WebView does not try to load
                    // a scheme it cannot display.
                    return true;
                }
            } else if (isAlipayStartApp(url)) {
                try {
                    // URI_INTENT_SCHEME parses the URL as an intent: URI, taking action, package
                    // and extras from the string itself.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Dropping any explicit component and selector, with CATEGORY_BROWSABLE added
                    // above, leaves the system to resolve the Intent only among activities that
                    // accept browsable links.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    ToastUtils.getInstance().setMessage("请安装支付宝最新版").show();
                    return true;
                }

            } else if (url.contains("alipays://platformapi")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    ToastUtils.getInstance().setMessage("请安装支付宝最新版").show();
                    return true;
                }

            } else if (url.contains("://")) {
                if (url.contains("http://") || url.contains("https://")) {
                    return false;
                }
                if (url.contains("ftp://")) {
                    return false;
                }
                try {
                    // 以上URL头并不是我们想要的,则尝试在打开本地的APP
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // Any other URL containing "://" is offered to installed apps; a failure is
                    // only logged and still returns true.
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return true;
                }
            }
            // URLs without "://" that matched nothing above, such as "tel:123", load in the
            // WebView.
            return false;
        } catch (Exception e) {
            // An exception from the intercept call or from the checks lets the WebView load the
            // URL itself.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    public boolean isAlipayStartApp(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                return false;
            }
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Receives the page title each time a page finishes loading.
     */
    public interface PageFinishCallback {
        void onFinish(String title);
    }


}
