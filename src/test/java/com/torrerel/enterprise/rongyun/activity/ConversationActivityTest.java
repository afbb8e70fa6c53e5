package com.torrerel.enterprise.rongyun.activity;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.chat;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.history;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.nextStarted;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.openChat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.JobMessage;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.vip.ui.VipOrderPayActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // One canned reply per endpoint used here: beginChat maps u-7 to u-7@zcq, and imJob/j-7
        // returns the job 电工 that the job-card test expects.
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-7\","
                + " \"ryRegisterId\": \"u-7@zcq\", \"name\": \"小王\", \"portrait\": \"\"}},"
                + " \"/us/c2b/ph/\": {\"status\": 1},"
                + " \"/us/v5/callResume/getAuthTypeByCallResume\": {\"isCall\": false},"
                + " \"/nj/v1/jobs/imJob/j-7\": {\"id\": \"j-7\", \"name\": \"电工\", \"workAddress\": \"常州\","
                + " \"salary\": \"50000\", \"salaryHigh\": \"70000\", \"tag\": \"包住\"}}");
        freshInstallConnected();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from a job seeker's page: a text typed and sent is stored and shows in the chat. */
    @Test
    public void sentTextShowsInTheConversation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // getBundle(0) opens the chat without a job, so no job card is sent.
        ConversationActivity activity = openChat(host, "u-7", ConversationActivity.getBundle(0));

        RongExtension input = chat(activity).getRongExtension();
        input.getInputEditText().setText("你好");
        ((ViewGroup) input.getChildAt(0)).getChildAt(1).performClick();
        ListView list = chat(activity).getListView();
        // Other items can precede the sent text, so the wait condition checks that the last
        // adapter item is a TextMessage, not just that the list is non-empty.
        waitFor(() -> list.getAdapter().getCount() > 0
                && ((UIMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent() instanceof TextMessage);

        UIMessage shown = (UIMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("你好", ((TextMessage) shown.getContent()).getContent());
        // history() lists newest first, so index 0 is the message just sent.
        assertEquals("你好", ((TextMessage) history("u-7@zcq").get(0).getContent()).getContent());
    }

    /** Opened from a job's page: the job card goes into the chat once, not again when the chat is opened a second time. */
    @Test
    public void jobCardIsSentOnlyOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // getBundle(1, "j-7") opens the chat from job j-7, so the chat sends that job's card once.
        openChat(host, "u-7", ConversationActivity.getBundle(1, "j-7"));
        waitFor(() -> countJobCards() == 1);
        openChat(host, "u-7", ConversationActivity.getBundle(1, "j-7"));
        // This wait condition holds only if a second card shows up after reopening. The assertion
        // below then requires that none did.
        waitFor(() -> countJobCards() > 1);

        assertEquals(1, countJobCards());
        // The newest stored message is the card, named from the imJob reply.
        assertEquals("电工", ((JobMessage) history("u-7@zcq").get(0).getContent()).getName());
    }

    /** A job seeker without a portrait: the chat opens the second time too. */
    @Test
    public void chatWithoutPortraitOpensAgain() throws Exception {
        // Only this test swaps the server, for one whose beginChat reply has no portrait field;
        // the new server is still stopped by tearDown.
        server.stop();
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-7\","
                + " \"ryRegisterId\": \"u-7@zcq\", \"name\": \"小王\"}}, \"/us/c2b/ph/\": {\"status\": 1}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        openChat(host, "u-7", ConversationActivity.getBundle(0));
        ConversationActivity again = openChat(host, "u-7", ConversationActivity.getBundle(0));

        assertEquals("u-7@zcq", again.getIntent().getData().getQueryParameter("targetId"));
    }

    /** 打电话 with no calls left: the prompt's 去购买 opens the VIP purchase screen. */
    @Test
    public void callWithNoCallsLeftOffersTheVipPurchase() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationActivity activity = openChat(host, "u-7", ConversationActivity.getBundle(0));

        allowNextTap();
        activity.findViewById(R.id.contactLayout).performClick();
        waitFor(() -> prompt() != null);
        ArrayList<View> buy = new ArrayList<>();
        // findViewsWithText matches any view containing the text and ignores case, so the loop
        // clicks only views whose text equals 去购买 exactly.
        prompt().getContentView().findViewsWithText(buy, "去购买", View.FIND_VIEWS_WITH_TEXT);
        for (View view : buy) {
            if ("去购买".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }

        assertEquals(VipOrderPayActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /**
     * Returns null unless the latest popup is currently showing, so a dismissed popup does not
     * satisfy the wait condition.
     */
    private static PopupWindow prompt() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * Counts JobMessage entries in u-7's stored history. It wraps the InterruptedException from
     * history() in an unchecked exception so it can be called from the wait conditions; with one
     * card and one text, for example, it returns 1.
     */
    private static int countJobCards() {
        try {
            int count = 0;
            for (Message message : history("u-7@zcq")) {
                count += message.getContent() instanceof JobMessage ? 1 : 0;
            }
            return count;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
