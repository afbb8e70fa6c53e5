/*
 * Tests the main web screen and the JavaScript bridge it registers under the name "android". The
 * screen is built from "h5_url" and "h5_TITLE" and brought into view. The bridge's methods are
 * then called directly, as the page would call them. Results are read from the title bar and from
 * the last URL given to the inner platform WebView, where answers to the page appear as
 * javascript: URLs. The main looper is idled before each check so that work queued on it has run.
 */
package com.torrerel.enterprise.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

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
        // The token is set before the screen is built, so it is there when the page later asks for
        // base info.
        UserManager.getInstance().setToken("tok-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("h5_url", "https://jobs.example/guide");
        intent.putExtra("h5_TITLE", "Guide");
        // Only create() runs here, so the title and URL can be checked before the lifecycle moves
        // on to start and resume.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        WebViewActivity activity = controller.get();
        BaseWhiteTitleBar titleBar = activity.findViewById(R.id.title_bar);
        X5WebView webView = activity.findViewById(R.id.inner_webview);

        assertEquals("Guide", titleBar.getTitleView().getText().toString());
        assertEquals("https://jobs.example/guide", webView.getUrl());
        // Coming into view, the page is told so.
        controller.start().resume().visible();
        // This is checked right after visible() and before the bridge is used, since any later
        // load replaces the last-loaded URL.
        assertEquals("javascript:onZcqInOrBackWebView({code:200,content:{type:1}})", lastLoaded(webView));

        JsApiTable page = bridge(webView);
        page.zcqTitleBarName("{\"msg\":\"Offers\"}");
        // The page names its own callback in zcqCallBack, and the answer comes back as a call to
        // that function, here onInfo.
        page.zcqBaseInfo("{\"zcqCallBack\":\"onInfo\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Offers", titleBar.getTitleView().getText().toString());
        String answer = lastLoaded(webView);
        assertTrue(answer, answer.startsWith("javascript:onInfo({code:200,content:{"));
        assertTrue(answer, answer.contains("\"token\":\"tok-7\""));
    }

    /** A page that went elsewhere from the one opened gets no answer from the app. */
    @Test
    public void aPageElsewhereIsNotAnswered() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("h5_url", "https://jobs.example/guide");
        intent.putExtra("h5_TITLE", "Guide");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        X5WebView webView = activity.findViewById(R.id.inner_webview);

        // The view moves to a different host from the one opened, and the bridge call that follows
        // must leave the title unchanged.
        webView.loadUrl("https://elsewhere.example/page");
        bridge(webView).zcqTitleBarName("{\"msg\":\"Offers\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Guide", ((BaseWhiteTitleBar) activity.findViewById(R.id.title_bar)).getTitleView().getText().toString());
    }

    /** The bridge the screen gave its page. */
    private static JsApiTable bridge(X5WebView webView) {
        return (JsApiTable) shadowOf(system(webView)).getJavascriptInterface("android");
    }

    /** The address the web view was last told to load, a page's or a script's. */
    private static String lastLoaded(X5WebView webView) {
        return shadowOf(system(webView)).getLastLoadedUrl();
    }

    private static WebView system(X5WebView webView) {
        // The X5WebView holds a platform WebView as its first child, and that child's Robolectric
        // shadow records the registered interfaces and the loaded URLs.
        return (WebView) webView.getChildAt(0);
    }
}
