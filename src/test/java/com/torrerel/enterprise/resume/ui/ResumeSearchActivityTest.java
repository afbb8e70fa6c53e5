/*
 * Runs a keyword search on the resume search screen against a stub serving one private resume. The
 * screen is opened through its own onStartActivity from a bare caller activity, so it gets exactly
 * the intent that starter builds. The test types a keyword, taps search, and waits until the first
 * row's name view is bound.
 */
package com.torrerel.enterprise.resume.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class ResumeSearchActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("search", ".json");
        Files.write(seed.toPath(), ("{\"/us/v5/resume/private/0/15\": [{\"id\": \"p-2\", \"name\": \"孙七\", \"gender\": 2,"
                + " \"age\": \"31\", \"type\": 1}]}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened from the private resume list's search: a keyword lists the matching resumes. */
    @Test
    public void searchListsTheResumesFound() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes 4 as the starter's second argument. The intent it starts is then taken from the
        // caller's shadow and used to build the screen.
        ResumeSearchActivity.onStartActivity(caller, 4);
        ResumeSearchActivity activity = Robolectric.buildActivity(ResumeSearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.et_text)).setText("孙");
        activity.findViewById(R.id.tv_search).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the list has a child and that child holds the name view, up to 100 polls of
        // 50 ms. Both are checked because the lookup below needs the view itself, not just a row.
        for (int i = 0; i < 100 && (list.getChildCount() == 0
                || list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        TextView name = list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name);
        assertEquals("孙七", name.getText().toString());
    }
}
