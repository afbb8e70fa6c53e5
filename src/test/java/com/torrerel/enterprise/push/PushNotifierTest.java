/*
 * Drives the push receiving path end to end under Robolectric. A broadcast shaped like a JPush
 * custom message is sent to the app's own package, and the main looper is idled so the receivers
 * run. The test then reads the posted notification from the shadow NotificationManager and the
 * unread counts that ObjectCache keeps under KEY_PUSH_MSG. Counting finishes off the test thread,
 * so both tests poll the cache and idle the looper between sleeps. The first test goes on to open
 * the system messages screen and reads the pushed title back from its list.
 */
package com.torrerel.enterprise.push;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ObjectCache;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.push.model.PushMsgModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.SystemInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    /** A notice pushed through JPush while signed in: it is shown, counted as unread, and is the message the system messages screen shows. */
    @Test
    public void pushedNoticeIsShownAndCounted() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Sets a user id before pushing, so the message is handled as it would be for a signed-in
        // user.
        UserManager.getInstance().setZcqUid("u-5");

        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        // Restricting the broadcast to the app's package makes it resolve only to receivers inside
        // the app.
        push.setPackage(application.getPackageName());
        push.putExtra("cn.jpush.android.TITLE", "New notice");
        push.putExtra("cn.jpush.android.MESSAGE", "Your post was approved");
        push.putExtra("cn.jpush.android.MSG_ID", "n-1");
        // The EXTRA payload is JSON. mt picks the message type and mv carries its value, as the
        // url pushes in TransferPushActivityTest show; a notice needs no value here.
        push.putExtra("cn.jpush.android.EXTRA", "{\"mt\":\"notice\",\"mv\":\"\"}");
        application.sendBroadcast(push);
        // Robolectric's main looper is paused, so the broadcast only reaches the receivers when it
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New notice", shadowOf(shown.get(0)).getContentTitle().toString());

        int notices = 0;
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, and stops as soon as the
        // count is non-zero. When nothing is stored yet, the read falls back to an empty
        // PushMsgModel.
        for (int i = 0; i < 100 && notices == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            notices = ObjectCache.get("KEY_PUSH_MSG", new PushMsgModel()).noticeCount;
        }
        assertEquals(1, notices);

        // setup() takes the activity through create, start and resume and makes it visible, so the
        // screen starts loading its messages here.
        Activity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        PullRefreshLayout list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        TextView content = laidOut(list.getRecyclerView()).findViewById(R.id.sys_content);
        assertEquals("New notice", content.getText().toString());
    }

    /** Two notices pushed one after the other while signed in: both are counted as unread. */
    @Test
    public void secondPushedNoticeIsCountedToo() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setZcqUid("u-5");
        // the counts are kept in a file that outlives a test: start from none and leave none
        ObjectCache.put("KEY_PUSH_MSG", new PushMsgModel());
        try {
            int notices = 0;
            for (int pushed = 1; pushed <= 2; pushed++) {
                Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
                push.setPackage(application.getPackageName());
                push.putExtra("cn.jpush.android.TITLE", "Notice " + pushed);
                push.putExtra("cn.jpush.android.MESSAGE", "Your post was approved");
                push.putExtra("cn.jpush.android.MSG_ID", "n-" + pushed);
                push.putExtra("cn.jpush.android.EXTRA", "{\"mt\":\"notice\",\"mv\":\"\"}");
                application.sendBroadcast(push);
                // The inner poll waits until the count reaches the number pushed so far, so the
                // second push is only sent once the first has been counted. With pushed = 2, the
                // loop exits when noticeCount is 2 or after 100 tries.
                for (int i = 0; i < 100 && notices < pushed; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    notices = ObjectCache.get("KEY_PUSH_MSG", new PushMsgModel()).noticeCount;
                }
            }
            assertEquals(2, notices);
        } finally {
            ObjectCache.put("KEY_PUSH_MSG", new PushMsgModel());
        }
    }
}
