package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.fragment.ConversationFragmentEx;
import com.torrerel.enterprise.users.UserManager;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-7\","
                + " \"ryRegisterId\": \"u-7@zcq\", \"name\": \"小王\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1}}");
        PrefsHelper.getInstance().putString("RONGYUN_TOKEN", "me@zcq");
        RongyunAppContext.getInstance().connect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from a job seeker's page: a text typed and sent is stored and shows in the chat. */
    @Test
    public void sentTextShowsInTheConversation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RongyunAppContext.getInstance().openConversation(host, "u-7", "", ConversationActivity.getBundle(0), 0);
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> started.get() != null || started.compareAndSet(null, shadowOf(host).getNextStartedActivity()) && started.get() != null);
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, started.get()).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rong_content) != null);
        ConversationFragmentEx chat = (ConversationFragmentEx) activity.getSupportFragmentManager().findFragmentById(R.id.rong_content);

        RongExtension input = chat.getRongExtension();
        input.getInputEditText().setText("你好");
        ((android.view.ViewGroup) input.getChildAt(0)).getChildAt(1).performClick();
        ListView list = chat.getListView();
        waitFor(() -> list.getAdapter().getCount() > 0);

        UIMessage shown = (UIMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("你好", ((TextMessage) shown.getContent()).getContent());
        AtomicReference<List<Conversation>> conversations = new AtomicReference<>();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.set(list);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
        waitFor(() -> conversations.get() != null);
        assertNotNull(conversations.get());
        assertEquals("u-7@zcq", conversations.get().get(0).getTargetId());
    }
}
