/*
 * Tests the follows-and-fans screen, whose tab is picked by the index extra: 0 for followed
 * anchors, 1 for fans. A stub server returns two followed anchors, a1 and a2, and one fan. The
 * follow test drives ScreenHost: it taps the first row's 已关注 and then the confirm button. It
 * checks that disAtt names a1 and that this row leaves the fragment's follows list. The fans test
 * finds MyFansFragment among the activity's fragments and waits for its single entry.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveMyFansActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/anchor/pageAtt\":{\"data\":["
                + "{\"anchorId\":\"a1\",\"anchorName\":\"主播甲\"},{\"anchorId\":\"a2\",\"anchorName\":\"主播乙\"}]},"
                + "\"/live/anchor/pageFans\":{\"data\":[{\"id\":\"f1\",\"name\":\"粉丝\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened on the follow tab, it lists the followed anchors; a row's 已关注, confirmed, unfollows that anchor by its id. */
    @Test
    public void cancelledFollowLeavesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMyFansActivity.class).putExtra("index", 0);
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        LiveMyFansActivity activity = (LiveMyFansActivity) host.launch(intent);
        // Fragment 0 is taken as the follow fragment because the intent opens on tab 0. Its list
        // is checked right after launch with no waitFor, so launch returns with the list already
        // loaded.
        MyFollowFragment follow = (MyFollowFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, follow.follows.size());

        host.tap("tv_live_cell_myfollow_follow");
        host.tap("确定");
        JsonObject sent = kept("/live/anchor/disAtt");

        assertEquals("a1", sent.get("anchorId").getAsString());
        // Two follows minus the cancelled a1 leaves one, and it must be a2, so the removal targets
        // the tapped row and not the end of the list.
        assertEquals(1, follow.follows.size());
        assertEquals("a2", follow.follows.get(0).data.anchorId);
    }

    /** The fans tab lists the anchor's fans. */
    @Test
    public void fansTabListsTheFans() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMyFansActivity.class).putExtra("index", 1);
        LiveMyFansActivity activity = Robolectric.buildActivity(LiveMyFansActivity.class, intent).setup().get();
        MyFansFragment fans = (MyFansFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFansFragment).findFirst().get();
        waitFor(() -> fans.fans.size() == 1);

        assertEquals("粉丝", fans.fans.get(0).data.name);
    }
}
