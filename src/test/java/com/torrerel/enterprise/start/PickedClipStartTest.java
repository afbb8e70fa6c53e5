/*
 * Walks a logged-in user through ScreenHost from the main screen to the add-video form with a clip
 * picked from the phone. The stub server answers login and the storage upload. The upload answer's
 * url is what the form must receive as its videoUrl extra.
 */
package com.torrerel.enterprise.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.postvideo.ui.PostVideoAddActivity;
import com.torrerel.enterprise.users.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PickedClipStartTest {
    /** 岗位 → 视频管理 → "+" with the camera granted → a 12-second clip from the phone → 上传: the add-video form opens with it. */
    @Test
    public void pickedClipOpensTheAddVideoForm() throws Exception {
        // The "POST " key answers only a post to that path; its url is the one checked as videoUrl
        // at the end.
        StubServer server = ScreenTestSupport.startServer("{\"/us/v1/login\": {\"token\": \"token-13800000000\", \"userId\": \"10001\", \"authType\": 1,"
                + " \"authCompanyStatus\": 1, \"authUserStatus\": 2}, \"POST /tool/storage/postTask\": {\"isExist\": true, \"url\": \"https://video.example/clip12.mp4\"}}");
        try {
            UserManager.getInstance().setToken("token-13800000000");
            AppStateManager.getInstance().setIndex(1);
            // The host's narration goes into a buffer nothing reads, keeping the test's output
            // quiet.
            ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
            host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            host.tap("main_tab_post");
            host.tap("视频管理");
            host.grant("CAMERA");
            host.tap("iv_post_video_list_add");
            host.tap("chooseImageView");
            // pick answers the outside picker that the chooser started; the host reads the clip's
            // 12-second length from its MP4 header and gives it to the media shadows.
            host.pick(new File("src/test/resources/start/clip12.mp4"));
            host.tap("uploadTextView");

            assertEquals(PostVideoAddActivity.class, host.top().getClass());
            assertEquals("https://video.example/clip12.mp4", host.top().getIntent().getStringExtra("videoUrl"));
        } finally {
            // The server stops even when a step or an assertion fails.
            server.stop();
        }
    }
}
