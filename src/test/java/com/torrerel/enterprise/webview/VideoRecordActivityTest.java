/*
 * Opens the video recording screen with camera and storage permission granted. It checks that the
 * screen starts with its countdown label set and finishes when the close icon is tapped.
 */
package com.torrerel.enterprise.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.torrerel.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    /** As the web page's record action opens it, with camera and storage allowed. */
    @Test
    public void opensReadyToRecordAndCloses() {
        Application application = RuntimeEnvironment.getApplication();
        // Permissions are granted before the build, so they already hold when setup() runs the
        // screen's create and resume.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        // The label text is compared exactly, so both its wording and the 180 seconds must match.
        assertEquals("剩余时间：180秒", ((TextView) activity.findViewById(R.id.timeTextView)).getText().toString());

        activity.findViewById(R.id.closeImageView).performClick();
        assertTrue(activity.isFinishing());
    }
}
