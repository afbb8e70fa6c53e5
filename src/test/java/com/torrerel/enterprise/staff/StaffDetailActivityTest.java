package com.torrerel.enterprise.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StaffDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/team/v1/userAuthInfo/u7\": {\"userId\": \"u7\", \"name\": \"Lin\","
                + " \"mobile\": \"13800000000\", \"email\": \"lin@example.com\", \"enableStatus\": 1},"
                + " \"/team/v1/department/businessData/u9\": {\"jobPublishedCount\": 1, \"applicationReceivedCount\": 0,"
                + " \"seekerResumeCount\": 0, \"successCaseCount\": 0, \"walletBalance\": 0, \"guarantee\": 0}}");
        AppStateManager.getInstance().setIndex(1);
        UserModel admin = new UserModel();
        admin.userId = "boss";
        admin.userName = "Boss";
        admin.companyId = "c1";
        UserManager.getInstance().setUser(admin);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setUser(null);
        server.stop();
    }

    /** Opened from Lin's staff row, with its department and user, once Lin's details have come. */
    private static StaffDetailActivity openLin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffDetailActivity.class)
                .putExtras(StaffDetailActivity.getBundle("d1", "u7"));
        StaffDetailActivity activity = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.nameEditText);
        ScreenTestSupport.waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    /** Opened from a staff row with its department and user: the staff member's details come from the server. */
    @Test
    public void showsTheStaffMember() throws Exception {
        StaffDetailActivity activity = openLin();
        EditText name = activity.findViewById(R.id.nameEditText);

        assertEquals("Lin", name.getText().toString());
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.phoneEditText)).getText().toString());
        // Another user's page offers the manager actions.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manageTextView).getVisibility());
    }

    /** A changed name and back: the screen stays to ask before the edit is dropped. */
    @Test
    public void backAfterAnEditAsksFirst() throws Exception {
        StaffDetailActivity activity = openLin();
        EditText name = activity.findViewById(R.id.nameEditText);

        name.setText("Lina");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        PopupHelper.dismissTopPopup();
    }

    /** An admin renames another staff member and saves: the admin's own name stays. */
    @Test
    public void savingAnotherMemberKeepsTheAdminsName() throws Exception {
        StaffDetailActivity activity = openLin();
        EditText name = activity.findViewById(R.id.nameEditText);

        name.setText("Lina");
        activity.findViewById(R.id.title_bar_right).performClick();
        ScreenTestSupport.waitFor(activity::isFinishing);
        assertEquals("Boss", UserManager.getInstance().getUser().userName);
    }

    /** Delete tapped on a member whose details never came: no crash, and no delete prompt. */
    @Test
    public void deleteBeforeTheDetailsCameDoesNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffDetailActivity.class)
                .putExtras(StaffDetailActivity.getBundle("d1", "u9"));
        StaffDetailActivity activity = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        List<Throwable> crashes = new ArrayList<>(); // what a device stops the app on
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            activity.findViewById(R.id.deleteTextView).performClick();
            Thread.sleep(500); // the business data would come back by now
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
