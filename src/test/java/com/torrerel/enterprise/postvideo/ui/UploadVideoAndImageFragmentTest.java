/*
 * Builds UploadVideoAndImageFragment in a plain FragmentActivity and gives it a finished video's
 * url through onActivityResult. It then follows a grid tap to the play screen the tap starts. The
 * player built from that started intent must carry the same url, covering the hand-off from result
 * to grid row to player.
 */
package com.torrerel.enterprise.postvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;

import cn.jzvd.Jzvd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoAndImageFragmentTest {

    /** A recorded and uploaded video, tapped in the grid, plays in the player. */
    @Test
    public void tappedVideoPlays() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadVideoAndImageFragment fragment = new UploadVideoAndImageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Calling onActivityResult directly, with request code 1200 and a url extra, puts a video
        // into the grid without running the recorder.
        fragment.onActivityResult(1200, Activity.RESULT_OK, new Intent().putExtra("url", "https://video.example/post.mp4"));

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the grid creates its rows, so child 0 is the added video.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.iv_showImage).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        PostVideoPlayActivity player = Robolectric.buildActivity(PostVideoPlayActivity.class, play).setup().get();

        assertEquals("https://video.example/post.mp4", ((Jzvd) player.findViewById(R.id.jz_post_video)).jzDataSource.getCurrentUrl());
    }
}
