package com.torrerel.enterprise.resume.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ui.CrmFollowDetailActivity;
import com.torrerel.enterprise.main.ui.MainWorkBenchPrivateResumeActivity;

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
public class MainResumeListFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("resumes", ".json");
        Files.write(seed.toPath(), ("{\"/us/v5/resume/private/0/15\": [{\"id\": \"p-1\", \"name\": \"赵六\", \"gender\": 1,"
                + " \"age\": \"28\", \"type\": 1}]}").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed);
        AppStateManager.getInstance().setIndex(1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The workbench's private resumes fill from the server; a row opens its follow-up detail. */
    @Test
    public void privateResumesFillAndOpenTheirFollowUp() throws Exception {
        MainWorkBenchPrivateResumeActivity activity = Robolectric.buildActivity(MainWorkBenchPrivateResumeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_resume_main_list);
        for (int i = 0; i < 100 && (list.getChildCount() == 0
                || list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView name = list.getChildAt(0).findViewById(R.id.tv_resume_main_list_item_name);
        assertEquals("赵六", name.getText().toString());

        list.getChildAt(0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrmFollowDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
