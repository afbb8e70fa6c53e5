package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;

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
public class HistoryListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Only beginChat is canned; the list content comes from the IM store, not from the server.
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-8\","
                + " \"ryRegisterId\": \"u-8@zcq\", \"name\": \"小李\", \"portrait\": \"\"}}}");
        freshInstallConnected();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The chats with stored messages are listed, newest first; a row opens its chat. */
    @Test
    public void listsStoredChatsAndOpensOne() throws Exception {
        // Sending stores the message locally, so a conversation with u-8@zcq exists before the
        // list is built; the null arguments pass no push text or callback.
        RongIM.getInstance().sendMessage(Message.obtain("u-8@zcq", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("明天面试")), null, null, null);
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list loads conversations asynchronously, so the wait condition is at least one
        // adapter item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Rows are child views only after layout, which getChildAt(0) below depends on.
        laidOut(list);

        View row = list.getChildAt(0);
        // In the row's rc_content container, the first child group holds the conversation texts,
        // and its second child is the latest message line.
        ViewGroup body = (ViewGroup) ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
        assertEquals("明天面试", ((TextView) body.getChildAt(1)).getText().toString());
        row.performClick();
        Intent chat = nextStarted(activity);
        assertTrue(chat.getData().toString().startsWith("rong://"));
        assertEquals("u-8@zcq", chat.getData().getQueryParameter("targetId"));
    }
}
