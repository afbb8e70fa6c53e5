package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torrerel.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A job seeker's resume, read by resume id from a list, or by the apply it was sent with. */
@RunWith(RobolectricTestRunner.class)
public class ResumeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("{\"/us/v5/resume/r1\":{\"id\":\"r1\",\"name\":\"张三\",\"contactPhone\":\"13900000001\",\"gender\":1,\"age\":30},"
                + "\"/us/v2/resume/applyId\":{\"id\":\"r2\",\"name\":\"李四\",\"contactPhone\":\"13900000002\",\"gender\":2,\"age\":28}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shownName(Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.message_name);
        waitFor(() -> name.length() > 0);
        return name.getText() + " " + ((TextView) activity.findViewById(R.id.message_phone)).getText();
    }

    @Test
    public void resumeFromTheListIsReadById() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class)
                .putExtra("ResumeId", "r1").putExtra("RESUMEID_TYPE", 1).putExtra("RESUMEID_TYPE_ID", "resumeId")
                .putExtra("SHOWBOTTOM", true).putExtra("type", 5).putExtra("RESUME_TYPE", 3);

        assertEquals("张三 13900000001", shownName(intent));
    }

    @Test
    public void resumeOfAnApplyIsReadByTheApply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class)
                .putExtra("ResumeId", "r2").putExtra("APPLY_TYPE", "a5").putExtra("RESUMEID_TYPE", 0)
                .putExtra("RESUMEID_TYPE_ID", "applyId").putExtra("RESUME_TYPE", 5);

        assertEquals("李四 13900000002", shownName(intent));
    }
}
