/*
 * Loads the followed-lives list from a stub server that answers the pageAtt2 path with one row of
 * type 1 carrying liveOrVideoId r7. The test then drives the row's child click as the adapter
 * would. The rl_live click must start LiveRePlayActivity with the row's own id under replayId.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFollowActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/live/pageAtt2\":{\"data\":["
                + "{\"anchorId\":\"a1\",\"anchorName\":\"主播甲\",\"type\":1,\"liveOrVideoId\":\"r7\",\"liveOrVideoName\":\"回放\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The followed anchors' lives are listed; a replay opens on its own id. */
    @Test
    public void replayRowOpensTheReplay() throws Exception {
        LiveFollowActivity activity = Robolectric.buildActivity(LiveFollowActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list fills only after the stub server's answer arrives, so the test waits for the
        // single row before touching any view.
        waitFor(() -> adapter.getData().size() == 1);

        // onItemChildClick is called directly with the rl_live child of the first row and position
        // 0, and laidOut makes sure that row view exists before getChildAt reads it.
        activity.onItemChildClick(adapter, laidOut(list).getChildAt(0).findViewById(R.id.rl_live), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRePlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r7", started.getStringExtra("replayId"));
    }
}
