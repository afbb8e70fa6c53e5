/*
 * Shows the pay service's rule page full-screen in a WebView; the address comes from ApiConfig, so
 * it follows the environment set before this opens.
 */
package com.torrerel.zcqapp.paylibrary.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.torrerel.zcqapp.paylibrary.utils.ApiConfig;

/**
 * 支付规则页：the pay service's rule page in a web view.
 */
public class WebGuizeViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links load inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ApiConfig.PAY_RULE_URL);
    }
}
