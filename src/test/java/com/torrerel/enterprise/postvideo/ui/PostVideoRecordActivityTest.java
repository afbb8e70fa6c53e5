package com.torrerel.enterprise.postvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostVideoRecordActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer("{\"/tool/storage/postTask\": {\"isExist\": true, \"url\": \"https://video.example/clip.mp4\"}}");
        AppStateManager.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A 20-second clip chosen in the phone's video picker is uploaded and its address handed back to the add-video form. */
    @Test
    public void pickedClipIsUploadedAndHandedBack() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        PostVideoRecordActivity activity = Robolectric.buildActivity(PostVideoRecordActivity.class).setup().get();

        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.chooseImageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.uploadTextView).performClick();
        ScreenTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://video.example/clip.mp4", shadowOf(activity).getResultIntent().getStringExtra("url"));
    }
}
