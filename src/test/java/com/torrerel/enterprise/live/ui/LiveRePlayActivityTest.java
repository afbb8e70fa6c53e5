/*
 * Robolectric tests for the screen that replays a recorded live. A stub server is started before
 * each test and stopped after it. It answers the replay's details, serves the video clip and lists
 * one job. setUp also grants storage-write permission before any screen opens. Both tests open the
 * screen with the intent built by replay(): one drives it through a ScreenHost that taps views by
 * id name, the other builds it with Robolectric's activity builder.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.start.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRePlayActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Keys are request paths. The watch entry returns replay r1, and its url ends in the path
        // of the clip entry, which names a file under the test resources. The job list holds one
        // job, so postItems is expected to reach size 1.
        server = startServer("{\"/live/video/watch\":{\"id\":\"r1\",\"name\":\"春招回放\",\"anchorId\":\"u9\",\"anchorName\":\"主播甲\",\"seeNum\":12,"
                + "\"url\":\"https://tools.service.example/video/clip12.mp4\"},\"/video/clip12.mp4\":\"src/test/resources/start/clip12.mp4\","
                + "\"/live/video/list/job\":[{\"id\":\"j1\",\"name\":\"普工\",\"post\":[],\"tag\":[],\"topRecTag\":[]}]}");
        // The replay is read once the app may write to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent replay() {
        // replayId r1 matches the id in the stubbed watch response; status 1 is passed on as is.
        return new Intent(RuntimeEnvironment.getApplication(), LiveRePlayActivity.class).putExtra("replayId", "r1").putExtra("status", 1);
    }

    /**
     * Reads the progress-time text, so two readings taken a moment apart show whether playback
     * moved.
     */
    private static String position(Activity replay) {
        return ((TextView) replay.findViewById(R.id.tv_live_replay_progress_time)).getText().toString();
    }

    /** A tap on the playing video pauses it, showing the play icon, and a second tap plays on. */
    @Test
    public void tapOnTheVideoPausesAndPlaysOn() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity replay = host.launch(replay());
        allowNextTap();
        host.tap("render_layout");
        // The position is read right after the pausing tap and again after settle lets queued work
        // run; the two readings must match if playback stopped.
        String paused = position(replay);
        host.settle();

        assertEquals(View.VISIBLE, replay.findViewById(R.id.iv_live_replay_play).getVisibility());
        assertEquals(paused, position(replay));
        allowNextTap();
        host.tap("render_layout");
        assertEquals(View.GONE, replay.findViewById(R.id.iv_live_replay_play).getVisibility());
        assertNotEquals(paused, position(replay));
    }

    /** A replay opened by its id shows its anchor and offers the jobs shown in it. */
    @Test
    public void replayShowsItsAnchorAndJobs() throws Exception {
        LiveRePlayActivity activity = Robolectric.buildActivity(LiveRePlayActivity.class, replay()).setup().get();
        // Jobs arrive from the server after setup, so the anchor name and the job-list icon are
        // checked only once the one stubbed job is in postItems.
        waitFor(() -> activity.postItems.size() == 1);

        assertEquals("主播甲", ((TextView) activity.findViewById(R.id.tv_live_replay_nickname)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_live_replay_post_list).getVisibility());
    }
}
