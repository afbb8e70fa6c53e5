package com.torrerel.enterprise.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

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
public class MainMineCenterActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/us/v1/company/support\": {\"name\": \"Wang\", \"mobile\": \"13900000000\"}}");
        AppStateManager.getInstance().setIndex(1);
        UserModel user = new UserModel();
        user.userName = "Li Lei";
        user.mobile = "13800000000";
        user.companyName = "Example Recruiting Co.";
        UserManager.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** Opened from the workbench: the user's company heads the page and the adviser comes from the server. */
    @Test
    public void showsTheUserAndTheServersAdviser() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainMineCenterActivity.class));

        assertEquals("Example Recruiting Co.", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("13900000000", ((TextView) activity.findViewById(R.id.tv_operate_manage)).getText().toString());
        assertTrue(activity.findViewById(R.id.re_operate).isShown());
    }
}
