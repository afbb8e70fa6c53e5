/*
 * Checks the resume search screen, started through ResumeSearchActivity.onStartActivity from a
 * plain activity, against a server started by ScreenTestSupport with no seed. The test types a
 * keyword, posts a page of results to the search path, taps search, then checks the first row's
 * name and the history stored in PrefsHelper under the screen's preference key.
 */
package com.torrerel.enterprise.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.resume.ui.ResumeSearchActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseSearchActivityTest {
    /**
     * The resume page path; the array posted to it with OkHttp is what the later search shows.
     */
    private static final String PAGE = "/us/v5/resume/private/0/15";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // PrefsHelper's static instance field is set to null by reflection, dropping any helper
        // left over from earlier tests.
        java.lang.reflect.Field instance = PrefsHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = ScreenTestSupport.startServer(null);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The search button searches the typed keyword again (the server has found it since) and keeps it in the history. */
    @Test
    public void searchButtonSearchesTheKeywordAndKeepsIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ResumeSearchActivity.onStartActivity(caller, 4);
        ResumeSearchActivity activity = Robolectric.buildActivity(ResumeSearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText("孙");
        // A condition that never holds makes waitFor run until it gives up, which gives work
        // started by the typed text time to finish.
        ScreenTestSupport.waitFor(() -> false);
        // The result array is posted straight to the page path before the search is tapped, with
        // no app headers.
        new OkHttpClient().newCall(new Request.Builder().url(ApiClient.getInstance().getBaseUrl() + PAGE)
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "[{\"id\": \"p-2\", \"name\": \"孙七\", \"gender\": 2, \"age\": \"31\", \"type\": 1}]"))
                .build()).execute().close();

        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.tv_search).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // laidOut(list) must have children, and the first child must already hold the bound name
        // view.
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.laidOut(list).getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name) != null);

        TextView name = list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name);
        assertEquals("孙七", name.getText().toString());
        // The history is stored as keywords each followed by a comma, here 孙,.
        assertEquals("孙,", PrefsHelper.getInstance().getString(activity.preferenceKey(), ""));
    }
}
