/*
 * Checks two web screens that take their content from intent extras. One loads a link from
 * "h5_url", the other renders HTML from "H5_CONTENT", and both show "h5_TITLE" in their title bar.
 * Extra keys are case-sensitive, so the mixed case used here must match what the screens read.
 */
package com.torrerel.enterprise.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.webview.utils.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages a web page's router opens by name, with the extras it passes. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        // The state index is set before any screen is built, because every test builds its screen
        // in its own body.
        AppStateManager.getInstance().setIndex(1);
    }

    @Test
    public void companyPageOpensItsLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedWebActivity.class);
        intent.putExtra("h5_url", "https://jobs.example/site/12");
        intent.putExtra("h5_TITLE", "Harbour Works");
        RedWebActivity activity = Robolectric.buildActivity(RedWebActivity.class, intent).setup().get();

        assertEquals("Harbour Works", ((BaseWhiteTitleBar) activity.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        // getUrl on the X5WebView gives back the link that the screen loaded from the extra.
        assertEquals("https://jobs.example/site/12", ((X5WebView) activity.findViewById(R.id.inner_webview)).getUrl());
    }

    @Test
    public void contentPageShowsTheTextItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentViewActivity.class);
        intent.putExtra("h5_TITLE", "Terms");
        intent.putExtra("H5_CONTENT", "<p>Pay is monthly.</p>");
        WebContentViewActivity activity = Robolectric.buildActivity(WebContentViewActivity.class, intent).setup().get();

        assertEquals("Terms", ((BaseTitleBar) activity.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        WebView webView = activity.findViewById(R.id.inner_webview);
        // The shadow records only the last loadDataWithBaseURL call, so the HTML must reach the
        // view through that call and not through loadUrl.
        assertEquals("<p>Pay is monthly.</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
