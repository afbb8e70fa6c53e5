/*
 * Opens a chat with app user u-12 and taps its apply-records entry. It then builds the activity
 * that tap started and checks that the first listed application shows the job name and step from
 * the server's canned reply. The chat itself is opened through ChatTestSupport against the
 * StubServer configured in setUp.
 */
package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.openChat;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyRecordActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The beginChat reply maps app user u-12 to IM id u-12@zcq. The apply-list path ends in
        // that uid and 0, and holds one record: 叉车工 at step 已面试.
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-12\","
                + " \"ryRegisterId\": \"u-12@zcq\", \"name\": \"小郑\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1},"
                + " \"/ap/v1/apply/c2bList/u-12/0\": {\"records\": [{\"jobName\": \"叉车工\", \"workAddress\": \"无锡\","
                + " \"step\": \"已面试\", \"applyTime\": 0}]}}");
        // Resets the app's singletons and connects to the IM, and is called only after the server
        // is running.
        freshInstallConnected();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From a chat's "apply records": the peer's applications to this company are listed. */
    @Test
    public void listsThePeersApplications() throws Exception {
        // A plain Activity is enough as the launcher; getBundle(0) is the same argument the other
        // chat tests use for a chat not tied to a job.
        ConversationActivity chat = openChat(Robolectric.buildActivity(Activity.class).setup().get(), "u-12", ConversationActivity.getBundle(0));
        allowNextTap();
        chat.findViewById(R.id.recordLayout).performClick();
        // Robolectric records the intent started by the tap rather than launching it, so the
        // records screen is built from that intent.
        ApplyRecordActivity records = Robolectric.buildActivity(ApplyRecordActivity.class, nextStarted(chat)).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // The list fills from a network reply, so the wait condition is at least one adapter item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Rows exist as child views only after layout, which getChildAt(0) below depends on.
        laidOut(list);

        View row = list.getChildAt(0);
        assertEquals("叉车工", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("已面试", ((TextView) row.findViewById(R.id.stepTextView)).getText().toString());
    }
}
