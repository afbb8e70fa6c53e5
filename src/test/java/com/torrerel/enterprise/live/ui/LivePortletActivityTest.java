/*
 * Checks the live column, a two-column list with a banner header. It is loaded from a stub server
 * that returns a live room v1 on channel ch1 and a replay v2. The tests wait for both rows and lay
 * the list out. They then check the first row's text and click, the header's full width, and the
 * floating add button once the screen has stopped asking.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LivePortletListRM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LivePortletActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/live/page\":{\"data\":["
                + "{\"id\":\"v1\",\"liveChannelId\":\"ch1\",\"name\":\"招聘直播\",\"type\":0,\"seeNum\":3},"
                + "{\"id\":\"v2\",\"liveChannelId\":\"ch2\",\"name\":\"回放\",\"type\":1}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The live column lists the rooms from the server; a live row opens the player on its channel. */
    @Test
    public void liveRowOpensThePlayerOnItsChannel() throws Exception {
        LivePortletActivity activity = Robolectric.buildActivity(LivePortletActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        laidOut(list);
        // Child 1 is the first data row because child 0 is the banner header, so its text must be
        // the first item's name.
        assertEquals("招聘直播", ((TextView) list.getChildAt(1).findViewById(R.id.contentTextView)).getText().toString());

        // Position 0 is v1's index in the adapter's data, while the view passed is the list's
        // second child.
        activity.onItemClick(adapter, list.getChildAt(1), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ch1", started.getStringExtra("channelId"));
    }

    /** The banner header takes the whole width of the two-column list. */
    @Test
    public void bannerHeaderSpansTheList() throws Exception {
        LivePortletActivity activity = Robolectric.buildActivity(LivePortletActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);

        laidOut(list);

        // In a two-column grid an ordinary cell takes about half the width, so equal widths show
        // that the header spans both columns.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
    }

    /** The floating button leads an approved anchor (the server answered the open-ask) to the applications. */
    @Test
    public void addButtonOpensTheApplications() throws Exception {
        LivePortletActivity activity = Robolectric.buildActivity(LivePortletActivity.class).setup().get();
        // The add button is clicked only after isAsking turns false, so the screen already has its
        // answer about the anchor when the click arrives.
        waitFor(() -> !activity.isAsking);

        activity.findViewById(R.id.re_add_video).performClick();

        assertEquals(LiveApplyListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
