/*
 * Shares a web page into an IM chat. It calls RongyunShareExecutor from a bare host, builds the
 * share picker from the intent that starts, and taps its first chat row. It then opens the chat
 * that tap starts and checks that the newest message stored for u-10@zcq is an H5Message with the
 * shared title and URL. setUp stores one text to u-10@zcq beforehand so the picker has a chat to
 * list.
 */
package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.history;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.showChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.rongyun.message.H5Message;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.share.RongyunShareExecutor;
import com.torrerel.enterprise.share.ShareItem;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RongyunShareActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-10\","
                + " \"ryRegisterId\": \"u-10@zcq\", \"name\": \"小周\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1}}");
        freshInstallConnected();
        // Without a stored message there would be no conversation for the picker to list.
        RongIM.getInstance().sendMessage(Message.obtain("u-10@zcq", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("收到")), null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A page shared to a chat: the chats are listed, and the picked one gets the page as a link card. */
    @Test
    public void sharedPageGoesToThePickedChat() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareItem item = new ShareItem();
        item.shareTitle = "招聘会";
        item.shareDesc = "周六上午";
        item.setShareWebUrl("https://example.com/fair");
        // The host is passed both to the executor and to share.
        new RongyunShareExecutor(host).share(5, item, host);
        // Robolectric records the started intent, so the picker activity is built from it by hand.
        RongyunShareActivity share = Robolectric.buildActivity(RongyunShareActivity.class, nextStarted(host)).setup().get();
        // The list lives inside the PullRefreshLayout found under R.id.listview.
        RecyclerView list = ((PullRefreshLayout) share.findViewById(R.id.listview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Rows are child views only after layout, which getChildAt(0) below depends on.
        laidOut(list);

        allowNextTap();
        list.getChildAt(0).findViewById(R.id.chit_chat_layout).performClick();
        // Picking a chat finishes the picker right away.
        assertTrue(share.isFinishing());
        // Opens the chat the picker started and waits for its fragment before the history is read.
        showChat(nextStarted(share));

        // history() lists newest first, so index 0 is the shared card.
        H5Message card = (H5Message) history("u-10@zcq").get(0).getContent();
        assertEquals("招聘会", card.getTitle());
        assertEquals("https://example.com/fair", card.getUrl());
    }
}
