/*
 * Loads the notice list from a server seeded with one record of type 4 that carries a link in
 * publicStr, then taps that row and checks the web page screen it starts. ScreenTestSupport
 * provides the server, the wait, the forced layout and the tap allowance that the click needs.
 */
package com.torrerel.enterprise.chitchat.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatHelpActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/us/v1/message/list\": {\"records\": [{\"id\": 5, \"title\": \"春节放假通知\","
                + " \"content\": \"2月1日起\", \"type\": 4, \"publicStr\": \"https://example.com/notice\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the workbench's notices: they come from the server, and a link notice opens its page. */
    @Test
    public void listsNoticesAndOpensALinkedOne() throws Exception {
        ChatHelpActivity activity = Robolectric.buildActivity(ChatHelpActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until the reply reaches the adapter before forcing a layout; otherwise the list
        // would have no children to read.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Forces a layout so getChildAt(0) returns the bound row.
        laidOut(list);

        View row = list.getChildAt(0);
        assertEquals("春节放假通知", ((TextView) row.findViewById(R.id.card_view_sub_title)).getText().toString());
        allowNextTap();
        // The click goes to the row's linear_layout, not to its title. The started intent must
        // carry publicStr under h5_url.
        row.findViewById(R.id.linear_layout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/notice", page.getStringExtra("h5_url"));
    }
}
