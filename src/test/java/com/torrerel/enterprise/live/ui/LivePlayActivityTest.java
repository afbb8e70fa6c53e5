package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private LivePlayActivity openRoom(int status) throws Exception {
        server = startServer("{\"/live/live/getLive\":{\"id\":\"L1\",\"status\":" + status
                + ",\"userId\":\"u9\",\"userName\":\"主播甲\",\"chatRoomId\":\"cr1\",\"isAtt\":false},"
                + "\"/im/v1/user\":{\"name\":\"观众\",\"ryRegisterId\":\"r5\",\"ryToken\":\"t5\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class).putExtra("channelId", "ch1");
        return Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
    }

    /** A viewer in a running room follows its anchor. */
    @Test
    public void viewerFollowsTheAnchor() throws Exception {
        LivePlayActivity activity = openRoom(0);
        // The viewer's chat identity comes from the server before the room's messages can be sent.
        waitFor(() -> com.torrerel.enterprise.live.LiveChatManager.getCurrentUser() != null);

        allowNextTap();
        activity.findViewById(R.id.iv_live_play_audience_follow).performClick();
        JsonObject[] sent = new JsonObject[1];
        waitFor(() -> (sent[0] = kept("/live/anchor/att")) != null && activity.livePlayParam.liveRoomData.isAtt);

        assertEquals("u9", sent[0].get("anchorId").getAsString());
        assertTrue(activity.livePlayParam.liveRoomData.isAtt);
    }

    /** A room that is not playing leads to its finish screen. */
    @Test
    public void endedRoomShowsItsFinish() throws Exception {
        LivePlayActivity activity = openRoom(1);
        waitFor(activity::isFinishing);

        assertEquals(LivePlayFinishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
