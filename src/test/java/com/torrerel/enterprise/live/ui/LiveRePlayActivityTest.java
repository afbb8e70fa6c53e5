package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRePlayActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/live/video/watch\":{\"id\":\"r1\",\"name\":\"春招回放\",\"anchorId\":\"u9\",\"anchorName\":\"主播甲\",\"seeNum\":12},"
                + "\"/live/video/list/job\":[{\"id\":\"j1\",\"name\":\"普工\",\"post\":[],\"tag\":[],\"topRecTag\":[]}]}");
        // The replay is read once the app may write to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A replay opened by its id shows its anchor and offers the jobs shown in it. */
    @Test
    public void replayShowsItsAnchorAndJobs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRePlayActivity.class)
                .putExtra("replayId", "r1").putExtra("status", 1);
        LiveRePlayActivity activity = Robolectric.buildActivity(LiveRePlayActivity.class, intent).setup().get();
        waitFor(() -> activity.postItems.size() == 1);

        assertEquals("主播甲", ((TextView) activity.findViewById(R.id.tv_live_replay_nickname)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_live_replay_post_list).getVisibility());
    }
}
