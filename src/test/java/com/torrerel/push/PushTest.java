/*
 * Tests the push layer: registration through ZcqPush, the JPush and vivo broadcast receivers, and
 * the message-id store in PushManager. Results reach the app as broadcasts whose actions are the
 * package name, then ".push.", then a fixed suffix. Setup registers a recording receiver for three
 * of these actions. Each test idles the main looper so the broadcasts are delivered before the
 * lists are read. The two receivers are fed hand-built intents carrying the extra keys each SDK
 * uses.
 */
package com.torrerel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;


import com.torrerel.push.jpush.JPushReceiver;
import com.torrerel.push.model.PushManager;
import com.torrerel.push.utils.Target;
import com.torrerel.push.vivo.VivoPushReceiver;
import com.vivo.push.PushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The app's side: what the push channel handed on. */
    public static class RecordingRecevier extends PushRecevier {
        final List<String> tokens = new ArrayList<>();
        final List<Message> clicked = new ArrayList<>();
        final List<Message> custom = new ArrayList<>();

        @Override public void onRegister(Context context, String token) { tokens.add(token); }
        @Override public void onUnRegister(Context context) { }
        @Override public void onPaused(Context context) { }
        @Override public void onResume(Context context) { }
        @Override public void onMessage(Context context, Message message) { }
        @Override public void onMessageClicked(Context context, Message message) { clicked.add(message); }
        @Override public void onCustomMessage(Context context, Message message) { custom.add(message); }
        @Override public void onAlias(Context context, String alias) { }
    }

    private Context context;
    private RecordingRecevier recevier;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        recevier = new RecordingRecevier();
        IntentFilter filter = new IntentFilter();
        // The action names must match the ones the push layer broadcasts, spelling included; a
        // mismatch leaves the lists empty.
        String prefix = context.getPackageName() + ".push.";
        filter.addAction(prefix + "ACTION_REGISTER_RECEVIER");
        filter.addAction(prefix + "MESSAGECLICKED_RECEVIER");
        filter.addAction(prefix + "CUSTOMMESSAGE_RECEVIER");
        context.registerReceiver(recevier, filter);
    }

    @Test
    public void registeringHandsTheChannelsIdToTheApp() {
        // Each register call should hand over the id once, so the second call below makes a second
        // entry.
        ZcqPush.register(context, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recevier.tokens.size());
        assertFalse(recevier.tokens.get(0).isEmpty());

        // A second start keeps the same id.
        ZcqPush.register(context, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recevier.tokens.get(0), recevier.tokens.get(1));
    }

    @Test
    public void onAVivoPhoneTheIdComesFromVivoPush() {
        // Robolectric resets ShadowBuild between tests, so only this test runs as a vivo phone.
        ShadowBuild.setManufacturer("vivo");

        ZcqPush.register(context, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recevier.tokens.size());
        assertEquals(PushClient.getInstance(context).getRegId(), recevier.tokens.get(0));
        // The id handed over must not also be the JPush registration id.
        assertFalse(recevier.tokens.get(0).equals(JPushInterface.getRegistrationID(context)));
    }

    @Test
    public void customJPushMessageReachesTheAppWithItsFields() {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.TITLE", "Interview");
        intent.putExtra("cn.jpush.android.MESSAGE", "Tomorrow 10:00");
        intent.putExtra("cn.jpush.android.MSG_ID", "m-42");
        // The extra is a JSON object string, and it reaches the app unchanged.
        intent.putExtra("cn.jpush.android.EXTRA", "{\"mt\":\"job\",\"mv\":\"17\"}");

        // The receiver is called directly rather than through the system, so it needs no
        // registration.
        new JPushReceiver().onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recevier.custom.size());
        Message message = recevier.custom.get(0);
        assertEquals("Interview", message.getTitle());
        assertEquals("Tomorrow 10:00", message.getMessage());
        assertEquals("m-42", message.getMessageID());
        assertEquals("{\"mt\":\"job\",\"mv\":\"17\"}", message.getExtra());
        assertEquals(Target.JPUSH, message.getTarget());
    }

    @Test
    public void clickedVivoNotificationReachesTheAppAndKeepsOnlyJsonExtras() {
        Intent intent = new Intent("com.vivo.pushclient.action.RECEIVE");
        intent.putExtra("command", "clicked");
        // The message id is put in as a long; the app gets it both as the int notify id 905 and as
        // the string "905".
        intent.putExtra("msg_id", 905L);
        intent.putExtra("title", "New applicant");
        intent.putExtra("content", "Open to see");
        // skip_content is not JSON, so the message's extra comes out as the empty object "{}".
        intent.putExtra("skip_content", "not json");

        new VivoPushReceiver().onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recevier.clicked.size());
        Message message = recevier.clicked.get(0);
        assertEquals(905, message.getNotifyID());
        assertEquals("905", message.getMessageID());
        assertEquals("New applicant", message.getTitle());
        assertEquals("{}", message.getExtra());
        assertEquals(Target.VIVO, message.getTarget());
    }

    @Test
    public void messageIdCountsOnceAndOnlyTheNewestTwentyAreKept() {
        // -1 means the id had not been seen and is now stored; 0 means it was already stored.
        assertEquals(-1, PushManager.getMessageId(context, "first"));
        assertEquals(0, PushManager.getMessageId(context, "first"));

        for (int i = 0; i < 20; i++) {
            // Twenty new ids after "first" make 21 stored, one over the limit, so the oldest one
            // goes.
            PushManager.getMessageId(context, "id" + i);
        }
        // "first" was the oldest of 21 and has been dropped, so it counts as new again.
        assertEquals(-1, PushManager.getMessageId(context, "first"));
        // Ids are kept newest first in one comma-joined string under KEY_NOTIFICATION; adding
        // "first" again pushed out id0, leaving first, then id19 down to id1.
        String kept = context.getSharedPreferences("torrerel", Context.MODE_PRIVATE).getString("KEY_NOTIFICATION", "");
        assertEquals(20, kept.split(",").length);
        assertTrue(kept.startsWith("first,id19,"));
    }
}
