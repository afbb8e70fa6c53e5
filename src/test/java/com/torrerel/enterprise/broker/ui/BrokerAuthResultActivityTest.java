/*
 * Opens the auth result screen for a user whose company auth failed, then checks the reason, the
 * masked ID number and the hand-off to re-auth. The user is stored in the UserManager singleton
 * before the screen is built and cleared in tearDown so it does not leak into other tests. The ID
 * number comes from the seeded certification reply.
 */
package com.torrerel.enterprise.broker.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.broker.model.AuthInfoRM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerAuthResultActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/us/v1/company/certification\":{\"name\":\"王五\",\"idCard\":\"11010519491231002X\"}}");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** Opened from the visitor's mine page after a failed auth: the reason shows, the ID is masked, and re-auth opens with the saved info. */
    @Test
    public void failedAuthLeadsBackToTheAuthForm() throws Exception {
        UserModel user = new UserModel();
        // authCompanyStatus 2 together with a fail reason is the failed state the screen shows.
        user.authCompanyStatus = 2;
        user.companyFailReason = "身份证照片不清晰";
        UserManager.getInstance().setUser(user);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through its static starter with a null second argument; the intent it starts is
        // then used to build the screen.
        BrokerAuthResultActivity.startActivity(host, null);
        Activity activity = Robolectric.buildActivity(BrokerAuthResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView number = activity.findViewById(R.id.numTextView);
        // The number label fills only after the certification reply arrives.
        waitFor(() -> number.length() > 0);

        assertEquals("身份证照片不清晰", ((TextView) activity.findViewById(R.id.descTextView2)).getText().toString());
        // The 18-character number keeps its first 14 characters, and its last 4 become asterisks.
        assertEquals("11010519491231****", number.getText().toString());
        allowNextTap();
        activity.findViewById(R.id.okTextView).performClick();
        // Re-auth is started for a result, so the intent is read with
        // getNextStartedActivityForResult. Type 1 is the resubmit mode, and model carries the
        // loaded name.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrokerAuthActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.intent.getIntExtra("type", 0));
        assertEquals("王五", ((AuthInfoRM) next.intent.getSerializableExtra("model")).name);
    }
}
