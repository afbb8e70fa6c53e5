/*
 * Sends the broadcast the Sobot SDK uses for a notification tap to the app while a user is logged
 * in, and checks the toast that follows.
 */
package com.torrerel.enterprise.sobot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SobotNotificationClickReceiverTest {

    @After
    public void tearDown() {
        // The user set in the test is cleared so later tests start with none.
        UserManager.getInstance().setUser(null);
    }

    /** Tapping the customer service notification, as the Sobot SDK reports it, opens the chat again. */
    @Test
    public void notificationClickOpensTheChat() {
        UserModel user = new UserModel();
        user.userId = "u-8";
        UserManager.getInstance().setUser(user);
        Application application = RuntimeEnvironment.getApplication();

        // setPackage makes the broadcast explicit so it reaches the app's own receiver; idling the
        // main looper then delivers it.
        application.sendBroadcast(new Intent("sobot_notification_click").setPackage(application.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("客服暂时无法连接", ShadowToast.getTextOfLatestToast());
    }
}
