package com.torrerel.enterprise.rongyun.fragment;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.chat;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.openChat;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.torrerel.enterprise.rongyun.ConversationHelper;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIConversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentExTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-13\","
                + " \"ryRegisterId\": \"u-13@zcq\", \"name\": \"小孙\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1}}");
        freshInstallConnected();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A text sent in a chat puts that chat on top of the message tab's list, with the text; tapping it opens the chat again. */
    @Test
    public void sentChatTopsTheMessageList() throws Exception {
        ConversationActivity activity = openChat(Robolectric.buildActivity(Activity.class).setup().get(), "u-13", ConversationActivity.getBundle(0));
        RongExtension input = chat(activity).getRongExtension();
        input.getInputEditText().setText("早上好");
        ((ViewGroup) input.getChildAt(0)).getChildAt(1).performClick();

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationListFragmentEx list = ConversationHelper.createConversationListFragment();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView rows = list.getListView();
        waitFor(() -> rows.getAdapter().getCount() > 0
                && "u-13@zcq".equals(((UIConversation) rows.getAdapter().getItem(0)).getConversationTargetId()));

        UIConversation top = (UIConversation) rows.getAdapter().getItem(0);
        assertEquals("早上好", top.getConversationContent().toString());
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        assertEquals("u-13@zcq", nextStarted(tab).getData().getQueryParameter("targetId"));
    }
}
