package com.torrerel.enterprise.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.webview.utils.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        AppStateManager.getInstance().setIndex(1);
    }

    /** Opened as a push or a link opens it (h5_url, h5_TITLE); the page then talks to the app. */
    @Test
    public void opensThePageAndAnswersItsActions() {
        UserManager.getInstance().setToken("tok-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("h5_url", "https://jobs.example/guide");
        intent.putExtra("h5_TITLE", "Guide");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        WebViewActivity activity = controller.get();
        BaseWhiteTitleBar titleBar = activity.findViewById(R.id.title_bar);
        X5WebView webView = activity.findViewById(R.id.inner_webview);

        assertEquals("Guide", titleBar.getTitleView().getText().toString());
        assertEquals("https://jobs.example/guide", webView.getUrl());
        // Coming into view, the page is told so.
        controller.start().resume().visible();
        assertEquals("javascript:onZcqInOrBackWebView({code:200,content:{type:1}})", webView.getUrl());

        JsApiTable page = new JsApiTable(activity, webView);
        page.zcqTitleBarName("{\"msg\":\"Offers\"}");
        page.zcqBaseInfo("{\"zcqCallBack\":\"onInfo\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Offers", titleBar.getTitleView().getText().toString());
        String answer = webView.getUrl();
        assertTrue(answer, answer.startsWith("javascript:onInfo({code:200,content:{"));
        assertTrue(answer, answer.contains("\"token\":\"tok-7\""));
    }
}
