package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ObjectCache;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.push.model.PushMsgModel;
import com.torrerel.enterprise.users.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    /** The kept push messages outlive a test's application: each test starts and ends with none. */
    @Before
    public void noMessages() {
        ObjectCache.put("KEY_PUSH_MSG", new PushMsgModel());
    }

    @After
    public void noMessagesLeft() throws Exception {
        waitFor(() -> ObjectCache.get("KEY_PUSH_MSG", new PushMsgModel()).noticeCount == 0); // the screen marks them read
        noMessages();
    }

    /** A notice pushed through JPush is the message the system messages screen shows. */
    @Test
    public void pushedNoticeIsShown() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setZcqUid("u-6");
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.setPackage(application.getPackageName());
        push.putExtra("cn.jpush.android.TITLE", "Office closed on Friday");
        push.putExtra("cn.jpush.android.MESSAGE", "The office is closed for the holiday");
        push.putExtra("cn.jpush.android.MSG_ID", "n-2");
        push.putExtra("cn.jpush.android.EXTRA", "{\"mt\":\"notice\",\"mv\":\"\"}");
        application.sendBroadcast(push);
        waitFor(() -> ObjectCache.get("KEY_PUSH_MSG", new PushMsgModel()).noticeCount == 1);

        Activity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        PullRefreshLayout list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        TextView content = laidOut(list.getRecyclerView()).findViewById(R.id.sys_content);

        assertEquals("Office closed on Friday", content.getText().toString());
    }
}
