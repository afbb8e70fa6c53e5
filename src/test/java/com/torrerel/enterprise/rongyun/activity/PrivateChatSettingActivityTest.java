/*
 * Tests the private chat settings screen reached from an open chat with u-9. setUp stores one
 * message, then opens the chat, and openSettings taps the title icon and builds the settings
 * activity from the started intent. One test deletes the history through the confirm dialog and
 * checks that the store is empty. It then passes the settings result back so the chat finishes.
 * The other test switches pinning on and reads the conversation from the IM store to check that it
 * is pinned.
 */
package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.history;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.torrerel.enterprise.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatSettingActivityTest {
    private StubServer server;
    /**
     * The chat opened in setUp; openSettings and both tests work from this same screen.
     */
    private ConversationActivity chat;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-9\","
                + " \"ryRegisterId\": \"u-9@zcq\", \"name\": \"小赵\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1}}");
        freshInstallConnected();
        // Stores one message so the history has something to delete and the conversation exists in
        // the store.
        RongIM.getInstance().sendMessage(Message.obtain("u-9@zcq", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("在吗")), null, null, null);
        chat = openChat(Robolectric.buildActivity(Activity.class).setup().get(), "u-9", ConversationActivity.getBundle(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps the chat's title icon and builds the settings screen from the intent the chat started,
     * because Robolectric records starts without launching them. The main looper is idled so work
     * posted during creation has run before the test reads views.
     */
    private PrivateChatSettingActivity openSettings() throws Exception {
        chat.findViewById(R.id.title_right_image).performClick();
        PrivateChatSettingActivity settings = Robolectric.buildActivity(PrivateChatSettingActivity.class, nextStarted(chat)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The settings icon of a chat opens its settings; deleting the history empties the chat and closes it. */
    @Test
    public void deletingTheHistoryClosesTheChat() throws Exception {
        PrivateChatSettingActivity settings = openSettings();
        // The settings screen shows the peer name from the beginChat reply, 小赵.
        assertEquals("小赵", ((TextView) settings.findViewById(R.id.comapy_hint_values)).getText().toString());

        allowNextTap();
        settings.findViewById(R.id.chat_delete_btn).performClick();
        // The confirm dialog's ok button is found through the settings window's decor view.
        settings.getWindow().getDecorView().findViewById(R.id.ok).performClick();
        // Deletion completes asynchronously, so the test waits until the settings screen is
        // finishing.
        waitFor(settings::isFinishing);

        assertTrue(history("u-9@zcq").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not pass results between activities, so RESULT_OK is delivered to the
        // chat by hand; the chat must react by finishing.
        shadowOf(chat).receiveResult(new Intent(chat, PrivateChatSettingActivity.class), Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
    }

    /** Pinning in the settings pins the conversation in the IM store. */
    @Test
    public void pinningPinsTheConversation() throws Exception {
        PrivateChatSettingActivity settings = openSettings();
        ((Switch) settings.findViewById(R.id.chat_switch_top)).setChecked(true);

        AtomicReference<Conversation> stored = new AtomicReference<>();
        // Reads the conversation back from the IM store through a callback; onError leaves stored
        // at null.
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "u-9@zcq",
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        stored.set(conversation);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // The callback may arrive later, so the test waits until a conversation has been stored.
        waitFor(() -> stored.get() != null);
        assertTrue(stored.get().isTop());
    }
}
