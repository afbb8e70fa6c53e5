/*
 * Robolectric tests for the anchor's streaming room, each opening LiveStreamingActivity with a
 * LivePublishParam for room L1 under the extra data. The stub server answers the room's job list,
 * the preset red-packet amounts and the red-packet option groups. The tests tap through close, the
 * job list, the window layout and the red-packet dialog, then read back the request bodies the
 * server kept. openRoom goes through a ScreenHost. The red-packet test builds the activity
 * directly so it can read its fields and its popup.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LivePublishParam;
import com.torrerel.enterprise.live.model.LiveRoomRM;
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
public class LiveStreamingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The one job has liveJobId 41, which the delete test expects as the id sent. The presets
        // are 5 packets for 8.8 and 10 packets for 20. The two option groups hold options 1 and 2,
        // then options 3 and 4.
        server = startServer("{\"/live/live/push/list/job\":[{\"id\":\"p1\",\"name\":\"焊工\",\"liveJobId\":41}],"
                + "\"/live/red/listRedDiy\":[{\"num\":5,\"amount\":8.8},{\"num\":10,\"amount\":20}],"
                + "\"/live/red/listRedTask\":["
                + "{\"id\":1,\"description\":\"谁能抢\",\"options\":[{\"id\":1,\"description\":\"全部观众\"},{\"id\":2,\"description\":\"仅关注我的\"}]},"
                + "{\"id\":2,\"description\":\"条件\",\"options\":[{\"id\":3,\"description\":\"无限制\"},{\"id\":4,\"description\":\"分享直播间\"}]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The anchor's room L1, opened through the start host. */
    private static ScreenHost openRoom() throws Exception {
        LivePublishParam param = new LivePublishParam();
        param.liveRoomData = new LiveRoomRM();
        param.liveRoomData.id = "L1";
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class).putExtra("data", param));
        return host;
    }

    /** The room's close button shows, so the anchor can end the live and reach its summary. */
    @Test
    public void closeEndsTheLive() throws Exception {
        ScreenHost host = openRoom();
        // Close is tapped first, then the confirm button, found by its text; the room is expected
        // to end on the finish screen.
        host.tap("iv_live_streaming_close");
        host.tap("确定");

        assertTrue(host.top() instanceof LiveFinishActivity);
    }

    /** The room's job list shows each job's delete icon, whose tap deletes that job of the live. */
    @Test
    public void jobListDeletesAJob() throws Exception {
        ScreenHost host = openRoom();
        allowNextTap();
        host.tap("iv_live_post_list");
        allowNextTap();
        host.tap("iv_live_post_list_delete");
        PopupHelper.dismissTopPopup(); // popups are kept in a static stack that outlives this test

        JsonObject sent = kept("/live/manage/updateJobStatus");
        // The id sent is the stubbed liveJobId 41, not the job's own id p1; the status sent is 2.
        assertEquals(41, sent.get("id").getAsInt());
        assertEquals(2, sent.get("status").getAsInt());
    }

    /** The anchor's camera preview has the window's size, under the room's scrolling controls. */
    @Test
    public void previewFillsTheWindow() throws Exception {
        ScreenHost host = openRoom();
        View window = host.top().findViewById(android.R.id.content);
        View preview = host.top().findViewById(R.id.videoview);

        // Requiring a height above zero keeps the test from passing when both views are still
        // unsized at zero.
        assertTrue(window.getHeight() > 0);
        assertEquals(window.getWidth(), preview.getWidth());
        assertEquals(window.getHeight(), preview.getHeight());
    }

    /** The anchor sends a red packet in the room: the chosen amount and count, with the chosen conditions. */
    @Test
    public void redPacketIsSentForTheRoom() throws Exception {
        LivePublishParam param = new LivePublishParam();
        param.liveRoomData = new LiveRoomRM();
        param.liveRoomData.id = "L1";
        param.liveRoomData.chatRoomId = "cr1";
        param.liveRoomData.name = "春招专场";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class).putExtra("data", param);
        LiveStreamingActivity activity = Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup().get();
        // The tap on the red-packet icon waits until the red-packet manager has its publishVm.
        waitFor(() -> activity.redPacketManager.publishVm != null);

        allowNextTap();
        activity.findViewById(R.id.iv_live_streaming_red_packet).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // rb_two shows the second option of the first stubbed group only after the option groups
        // load, so the dialog is filled in after that.
        waitFor(() -> "仅关注我的".contentEquals(((android.widget.TextView) dialog.findViewById(R.id.rb_two)).getText()));
        ViewGroup amounts = dialog.findViewById(R.id.ll_live_dialog_red_packet_publish_content);
        // Child 1 is the second preset, 10 packets for 20, which the create request is later
        // expected to carry.
        amounts.getChildAt(1).findViewById(R.id.rl_live_cell_red_packet_publish_total).performClick();
        // Picks option 2 of the first group; together with option 3 of the second group, the
        // request is expected to send options [2,3].
        dialog.findViewById(R.id.rb_two).performClick();
        // Ticks the agreement, then taps publish twice, with allowNextTap before each tap; the
        // create request is awaited after the loop.
        for (int id : new int[] {R.id.ll_live_dialog_red_packet_publish_agree,
                R.id.tv_live_dialog_red_packet_publish_publish, R.id.tv_live_dialog_red_packet_publish_publish}) {
            allowNextTap();
            dialog.findViewById(id).performClick();
        }
        JsonObject[] sent = new JsonObject[1];
        waitFor(() -> (sent[0] = kept("/live/red/create")) != null);

        assertEquals("L1", sent[0].get("liveId").getAsString());
        assertEquals(10, sent[0].get("num").getAsInt());
        assertEquals(20, sent[0].get("amount").getAsInt());
        assertEquals("[2,3]", sent[0].get("options").toString());
    }
}
