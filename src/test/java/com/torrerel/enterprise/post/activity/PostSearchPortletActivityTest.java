/*
 * Tests PostSearchPortletActivity opened with type 4, against a StubServer seeded with two of one
 * user's posts. The test types a search word, waits about two seconds while idling the main
 * looper, then clicks the second result and checks the started intent. That intent must target
 * PostInfoActivity, carry the post's id as wid and set checkpost.
 */
package com.torrerel.enterprise.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostSearchPortletActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = folder.newFile("seed.json");
        // Both seeded names contain the typed character, so both are found and index 1 is p2.
        Files.write(seed.toPath(), ("{\"/nj/v5/jobs/myJobs\": {\"content\": ["
                + "{\"id\": \"p1\", \"userId\": \"u1\", \"name\": \"焊工\", \"salary\": 8000, \"salaryHigh\": 12000},"
                + "{\"id\": \"p2\", \"userId\": \"u1\", \"name\": \"电焊工\", \"salary\": 9000, \"salaryHigh\": 15000}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as the post filter bar opens it for refused posts: a found post opens its detail for checking. */
    @Test
    public void aFoundRefusedPostOpensItsDetailForChecking() throws Exception {
        PostSearchPortletActivity activity = Robolectric.buildActivity(PostSearchPortletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostSearchPortletActivity.class).putExtra("type", 4)).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText("焊");
        // Twenty 100 ms sleeps, each followed by a main-looper idle, give the search reply time to
        // arrive and be shown before the click.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // onItemClick is called directly with a null view, and position 1 picks p2.
        activity.onItemClick(activity.mAdapter, null, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", detail.getStringExtra("wid"));
        // getBooleanExtra falls back to false when the extra is missing, so this check passes only
        // if the screen sets checkpost.
        assertTrue(detail.getBooleanExtra("checkpost", false));
    }
}
