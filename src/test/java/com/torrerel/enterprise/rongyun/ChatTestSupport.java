package com.torrerel.enterprise.rongyun;

import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.rongyun.fragment.ConversationFragmentEx;
import com.torrerel.enterprise.users.UserManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

/** What the chat screen tests share: a fresh install connected to the IM, opening a chat as the app does. */
public final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /** The app's singletons outlive a test's application: start from a fresh install, then connect as "me@zcq". */
    public static void freshInstallConnected() throws Exception {
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PrefsHelper.getInstance().putString("RONGYUN_TOKEN", "me@zcq");
        RongyunAppContext.getInstance().connect();
    }

    /** The activity that the given one starts next, waiting for the server while it comes. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> started.get() != null || started.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && started.get() != null);
        return started.get();
    }

    /** Opens the chat with app user uid as the app does (beginChat, then the rong:// link), its messages shown. */
    public static ConversationActivity openChat(Activity host, String uid, Bundle bundle) throws InterruptedException {
        RongyunAppContext.getInstance().openConversation(host, uid, "", bundle, 0);
        return showChat(nextStarted(host));
    }

    public static ConversationActivity showChat(Intent intent) throws InterruptedException {
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        waitFor(() -> chat(activity) != null);
        return activity;
    }

    public static ConversationFragmentEx chat(ConversationActivity activity) {
        return (ConversationFragmentEx) activity.getSupportFragmentManager().findFragmentById(R.id.rong_content);
    }

    /** The stored messages of a private conversation, newest first. */
    public static List<Message> history(String targetId) throws InterruptedException {
        AtomicReference<List<Message>> messages = new AtomicReference<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        messages.set(list);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        waitFor(() -> messages.get() != null);
        return messages.get();
    }
}
