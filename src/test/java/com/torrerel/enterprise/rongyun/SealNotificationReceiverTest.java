/*
 * Checks that a RongCloud push-notification click, delivered as a broadcast with the action and
 * extras that the push SDK uses, leads the app to call the beginChat endpoint with the
 * notification's sender. The test finds this out from the request the StubServer recorded, not
 * from a started screen.
 */
package com.torrerel.enterprise.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SealNotificationReceiverTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A null argument starts the server without canned replies; the test only inspects what
        // was sent to it.
        server = ScreenTestSupport.startServer(null);
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Tapping a RongCloud push notification, as the push SDK reports it, starts the chat with its sender. */
    @Test
    public void clickedPushStartsTheChatWithItsSender() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PushNotificationMessage message = new PushNotificationMessage();
        message.setTargetId("ry-42");
        // Setting the package limits delivery to this app's own receivers. The pushType and
        // message extras give the receiver the shape of a RongCloud click.
        application.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                .setPackage(application.getPackageName())
                .putExtra("pushType", "RONG")
                .putExtra("message", message));

        // The request is made asynchronously after the broadcast, so the test must wait until the
        // server has recorded a beginChat body before reading it.
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.kept("/im/v1/user/beginChat") != null);
        JsonObject sent = ScreenTestSupport.kept("/im/v1/user/beginChat");
        assertNotNull(sent);
        // The push's target id "ry-42" must come back as the ryRegisterId field of the request.
        assertEquals("ry-42", sent.get("ryRegisterId").getAsString());
    }
}
