/*
 * Shows a title bar above a WebView that loads the content extra as a URL when the type extra is
 * 13, and as an HTML string otherwise. getBundle fills title, content and type from the intent
 * extras and initView reads them, so getBundle must run before initView. onResume and onPause
 * report page start and end for statistics under the same title.
 */
package com.torrerel.enterprise.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;

public class WebContentViewActivity extends BaseActivity {

    private int contentType;
    private String content;
    private WebView webView;
    private View errorView;
    private String title;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The title falls back to a default; content and type stay null and 0 when the extras
            // are missing.
            title = bundle.getString("h5_TITLE", "示例应用");
            content = bundle.getString("H5_CONTENT");
            contentType = bundle.getInt("type", 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_web_content_view);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        webView = (WebView) findViewById(R.id.inner_webview);
        errorView = (View) findViewById(R.id.error);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);//js功能
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setBuiltInZoomControls(true); //原网页基础上缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true); //任意比例缩放
        webSettings.setLoadWithOverviewMode(true); //任意比例缩放
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        // Later settings win, so built-in zoom, switched on above, ends up off.
        webSettings.setBuiltInZoomControls(false);
        //设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);

        webView.requestFocus();
        if(contentType==13) {
            webView.loadUrl(content);
        }else {
            // With a null base URL, relative links inside the HTML have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //页面统计
        TCAgent.onPageStart(ZcqApplication.instance(), title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面统计
        TCAgent.onPageEnd(ZcqApplication.instance(), title);
    }
}
