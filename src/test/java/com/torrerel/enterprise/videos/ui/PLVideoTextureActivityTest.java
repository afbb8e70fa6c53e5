/*
 * Opens PLVideoTextureActivity with a video path that no player can open and checks that it
 * finishes itself and shows the "cannot open player" toast.
 */
package com.torrerel.enterprise.videos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PLVideoTextureActivityTest {

    /** Opened from a company video with its path: a video that cannot be opened closes the player and says so. */
    @Test
    public void aVideoThatCannotBeOpenedClosesThePlayer() {
        // The extras match what a company-video caller passes: a path plus mediaCodec and
        // liveStreaming flags, both 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PLVideoTextureActivity.class)
                .putExtra("videoPath", "https://video.example/company.mp4")
                .putExtra("mediaCodec", 0)
                .putExtra("liveStreaming", 0);
        PLVideoTextureActivity activity = Robolectric.buildActivity(PLVideoTextureActivity.class, intent).setup().get();
        // Idling the main looper runs the player's posted error handling, which is what finishes
        // the screen and shows the toast.
        shadowOf(Looper.getMainLooper()).idle();

        // isFinishing is true once finish() has been called, even though the activity has not been
        // destroyed yet.
        assertTrue(activity.isFinishing());
        assertEquals("未能打开播放器 !", ShadowToast.getTextOfLatestToast());
    }
}
