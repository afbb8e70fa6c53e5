/*
 * Opens the all-states screen against a server seeded with one state, waits for its card, and
 * checks the name and job count. It then taps the card and checks the job list screen that starts.
 * Before the activity is built, setUp writes the seed file, sets the AppStateManager index to 1
 * and puts an ANDROID_ID into the emulated secure settings.
 */
package com.torrerel.enterprise.communal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.users.ui.OperateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllStateActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("states", ".json");
        Files.write(seed.toPath(), "{\"/nj/v1/tool/state\": [{\"name\": \"迪拜\", \"jobTotal\": 3, \"queryStr\": \"state=9\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        // Written before any screen starts, so code that reads the device id while the screen is
        // built finds a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the workbench banner: each state shows its job count and opens its job list. */
    @Test
    public void aStateShowsItsJobsAndOpensThem() throws Exception {
        AllStateActivity activity = Robolectric.buildActivity(AllStateActivity.class).setup().get();
        // Polls up to 100 times at 50 ms, about 5 seconds in all, until the card's count view
        // exists. If it never appears the loop just ends and the assertions below fail.
        for (int i = 0; i < 100 && activity.findViewById(R.id.cardview_text_num) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("迪拜", ((TextView) activity.findViewById(R.id.cardview_text_name)).getText().toString());
        // A jobTotal of 3 is shown as 3个岗位.
        assertEquals("3个岗位", ((TextView) activity.findViewById(R.id.cardview_text_num)).getText().toString());

        // Taps closer than 800 ms to the last one are dropped as double taps.
        Thread.sleep(800);
        activity.findViewById(R.id.layout_card_view).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperateActivity.class.getName(), next.getComponent().getClassName());
        // OperateActivity is started with TYPE 11, with the state's name as TITLE and its queryStr
        // as TITLE_NAME.
        assertEquals(11, next.getIntExtra("TYPE", 0));
        assertEquals("迪拜", next.getStringExtra("TITLE"));
        assertEquals("state=9", next.getStringExtra("TITLE_NAME"));
    }
}
