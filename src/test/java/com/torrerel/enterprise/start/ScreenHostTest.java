package com.torrerel.enterprise.start;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.rongyun.ChatTestSupport.freshInstallConnected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.rongyun.activity.RongyunShareActivity;
import com.torrerel.enterprise.share.RongyunShareExecutor;
import com.torrerel.enterprise.share.ShareItem;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenHostTest {
    private StubServer server;

    /** A screen that keeps the request code of the result it gets. */
    public static class Caller extends FragmentActivity {
        int resultFor = -1;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            resultFor = requestCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/im/v1/user/beginChat\": {\"userType\": 0, \"ryUser\": {\"uid\": \"u-10\","
                + " \"ryRegisterId\": \"u-10@zcq\", \"name\": \"小周\", \"portrait\": \"\"}}}");
        freshInstallConnected();
        RongIM.getInstance().sendMessage(Message.obtain("u-10@zcq", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("收到")), null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sharing into a chat: the share screen closes as the picked chat opens (its rong:// link, answered
     * after the share screen finished), and the screen that asked gets the share screen's result.
     */
    @Test
    public void sharedItemOpensThePickedChatAndAnswersTheCaller() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Caller caller = (Caller) host.launch(new Intent(RuntimeEnvironment.getApplication(), Caller.class));
        ShareItem item = new ShareItem();
        item.shareTitle = "招聘会";
        item.setShareWebUrl("https://example.com/fair");
        new RongyunShareExecutor(caller).share(5, item, caller);
        host.settle();
        assertTrue(host.top() instanceof RongyunShareActivity);

        allowNextTap();
        host.tap("chit_chat_layout");

        assertTrue(host.top() instanceof ConversationActivity);
        assertEquals(101, caller.resultFor);
    }
}
