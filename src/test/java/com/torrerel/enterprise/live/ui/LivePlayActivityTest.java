package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.start.ScreenHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

    private Intent room(int status) throws Exception {
        server = startServer("{\"/live/live/getLive\":{\"id\":\"L1\",\"status\":" + status
                + ",\"userId\":\"u9\",\"userName\":\"主播甲\",\"chatRoomId\":\"cr1\",\"isAtt\":false},"
                + "\"/pla/v1/sensitive/filter\":[\"坏话\"],\"/live/gift/listFixedAmount\":[\"6\",\"66\"],"
                + "\"/im/v1/user\":{\"name\":\"观众\",\"ryRegisterId\":\"r5\",\"ryToken\":\"t5\"}}");
        return new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class).putExtra("channelId", "ch1");
    }

    private LivePlayActivity openRoom(int status) throws Exception {
        return Robolectric.buildActivity(LivePlayActivity.class, room(status)).setup().get();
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

    /** The viewer's message goes out through the chat's 发送 and shows in the room with its sensitive word masked. */
    @Test
    public void sentMessageShowsMasked() throws Exception {
        freshInstallConnected();
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        ScreenHost host = new ScreenHost(new PrintStream(screen, true, "UTF-8"));
        host.launch(room(0));
        host.tap("tv_live_play_talk");
        host.type("et_live_talk_dialog_talk", "今天说坏话了");
        host.tap("tv_live_talk_dialog_submit");
        host.print();

        assertTrue(screen.toString("UTF-8").contains("今天说**了"));
    }

    /** The viewer's share, like and reward show in the room's bottom row: share opens the share sheet, the like is recorded, reward opens its popup, whose amount field shows only after 其他金额 and whose 赞赏, whole in the window, sends the typed amount. */
    @Test
    public void shareLikeAndRewardAct() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        LivePlayActivity activity = (LivePlayActivity) host.launch(room(0));
        host.tap("iv_live_play_share");
        assertTrue(activity.findViewById(R.id.cancel).isShown());
        host.tap("cancel");
        host.tap("iv_live_play_like");
        assertEquals(1, kept("/live/live/doOptRecord").get("optType").getAsInt());
        host.tap("iv_live_play_reward");
        View ok = activity.findViewById(R.id.tv_ok);
        Rect shown = new Rect();
        assertTrue(ok.getGlobalVisibleRect(shown) && shown.height() == ok.getHeight());
        assertFalse(activity.findViewById(R.id.et_live_play_popup_reward_price_input).isShown());
        host.tap("其他金额");
        host.type("et_live_play_popup_reward_price_input", "8.80");
        host.tap("tv_ok");

        assertEquals("8.80", kept("/live/gift/sendGift").get("amount").getAsString());
    }

    /** A custom reward amount typed as a lone decimal point is not a price: 赞赏 stays off. */
    @Test
    public void rewardOfALonePointIsRefused() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        LivePlayActivity activity = (LivePlayActivity) host.launch(room(0));
        host.tap("iv_live_play_reward");
        host.tap("其他金额");
        host.type("et_live_play_popup_reward_price_input", ".");

        assertFalse(activity.findViewById(R.id.tv_ok).isEnabled());
        PopupHelper.dismissTopPopup();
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
