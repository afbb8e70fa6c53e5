/*
 * Robolectric test for the screen that prepares a live from an approved application id. On start
 * it asks the server to create the live and hands off to the streaming screen. Before the screen
 * opens, setUp stubs the live-info response, grants camera, audio and storage permissions, and
 * reports a connected Wi-Fi network. The test then waits for the room name, taps start, and checks
 * both the create request the server kept and the intent that was started.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LivePublishParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The stubbed room name is what the test waits to see in the name field and later expects
        // in the create request.
        server = startServer("{\"/live/live/showLiveInfo\":{\"id\":\"L1\",\"name\":\"春招专场\",\"userName\":\"小王\",\"chatRoomId\":\"cr1\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's newInstance takes detailed state, type, subtype, availability and state;
        // here that is Wi-Fi, subtype 0, available and connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened for an approved application, it shows the room's name; starting creates the live and opens the stream. */
    @Test
    public void startCreatesTheLiveAndStreams() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSettingActivity.class).putExtra("liveAskId", "k1");
        LiveSettingActivity activity = Robolectric.buildActivity(LiveSettingActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.et_live_setting_room_name);
        // The start tap follows only once the server's name is in the field, because the create
        // request is later expected to carry that name.
        waitFor(() -> "春招专场".contentEquals(name.getText()));

        allowNextTap();
        activity.findViewById(R.id.tv_live_setting_start).performClick();
        // A one-slot array lets the waitFor lambda hand out the body it found, since a lambda can
        // only capture effectively final locals.
        JsonObject[] sent = new JsonObject[1];
        // The test waits for both the create body and the activity finishing, so the
        // started-intent checks below run after the hand-off.
        waitFor(() -> (sent[0] = kept("/live/live/createLive")) != null && activity.isFinishing());

        assertEquals("k1", sent[0].get("liveAskId").getAsString());
        assertEquals("春招专场", sent[0].get("name").getAsString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), started.getComponent().getClassName());
        // The streaming screen gets the application id inside a serializable LivePublishParam
        // under the extra data.
        assertEquals("k1", ((LivePublishParam) started.getSerializableExtra("data")).liveAskId);
    }
}
