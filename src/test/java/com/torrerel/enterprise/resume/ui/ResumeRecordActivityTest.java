/*
 * Opens the resume record screen against a stub serving one chat record and one call record, then
 * checks the first row of each tab. The chat tab fills when the screen opens. The call rows are
 * only looked for after the pager moves to page 1. Each check first waits for its view by id.
 */
package com.torrerel.enterprise.resume.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;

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
public class ResumeRecordActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("records", ".json");
        Files.write(seed.toPath(), ("{\"/us/v5/resume/imRecord\": {\"list\": [{\"userName\": \"钱九\", \"content\": \"你好\", \"uId\": \"u-9\"}]},"
                + " \"/us/v5/resume/phoneRecord\": {\"list\": [{\"userName\": \"吴十\", \"mobile\": \"13600000000\", \"callDuration\": \"1\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns once the view appears or after 100 polls of 50 ms, idling the main looper each time.
     * It never fails by itself; a missing view shows up in the lookup that follows.
     */
    private static void awaitView(ResumeRecordActivity activity, int id) throws InterruptedException {
        for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The chat records fill from the server; the call records once their tab is shown. */
    @Test
    public void chatAndCallRecordsFill() throws Exception {
        ResumeRecordActivity activity = Robolectric.buildActivity(ResumeRecordActivity.class).setup().get();
        awaitView(activity, R.id.tv_communicate_record_name);
        assertEquals("钱九", ((TextView) activity.findViewById(R.id.tv_communicate_record_name)).getText().toString());
        assertEquals("你好", ((TextView) activity.findViewById(R.id.tv_communicate_record_content)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        awaitView(activity, R.id.tv_phone_record_phone);
        assertEquals("13600000000", ((TextView) activity.findViewById(R.id.tv_phone_record_phone)).getText().toString());
        // The seeded callDuration is "1", and the row must show it as 已接通 rather than as a
        // duration.
        assertEquals("已接通", ((TextView) activity.findViewById(R.id.tv_phone_record_status)).getText().toString());
    }
}
