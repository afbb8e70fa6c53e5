package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.chat;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.history;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.openChat;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-7\","
                + " \"ryRegisterId\": \"u-7@zcq\", \"name\": \"小王\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1}}");
        freshInstallConnected();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from a job seeker's page: a text typed and sent is stored and shows in the chat. */
    @Test
    public void sentTextShowsInTheConversation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationActivity activity = openChat(host, "u-7", ConversationActivity.getBundle(0));

        RongExtension input = chat(activity).getRongExtension();
        input.getInputEditText().setText("你好");
        ((ViewGroup) input.getChildAt(0)).getChildAt(1).performClick();
        ListView list = chat(activity).getListView();
        waitFor(() -> list.getAdapter().getCount() > 0);

        UIMessage shown = (UIMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("你好", ((TextMessage) shown.getContent()).getContent());
        assertEquals("你好", ((TextMessage) history("u-7@zcq").get(0).getContent()).getContent());
    }
}
