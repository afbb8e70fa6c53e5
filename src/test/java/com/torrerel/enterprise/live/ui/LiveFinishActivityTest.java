/*
 * Feeds LiveFinishActivity a LivePublishParam under the data extra and reads the summary views it
 * fills: the anchor's name, the audience count and the duration label. The helper finish builds
 * the param, so each test varies only the start and end times.
 */
package com.torrerel.enterprise.live.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LivePublishParam;
import com.torrerel.enterprise.live.model.LiveRoomRM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveFinishActivityTest {

    /**
     * The name 小王 and the audience of 12 are fixed, so the summary checks compare against known
     * values.
     */
    private LiveFinishActivity finish(long startTime, long endTime) {
        LivePublishParam param = new LivePublishParam();
        param.liveRoomData = new LiveRoomRM();
        param.liveRoomData.userName = "小王";
        param.audienceNum = 12;
        param.startTime = startTime;
        param.endTime = endTime;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class).putExtra("data", param);
        return Robolectric.buildActivity(LiveFinishActivity.class, intent).setup().get();
    }

    /** The ended stream's summary: the anchor, the audience and how long it ran. */
    @Test
    public void summaryShowsAudienceAndDuration() {
        // The end is 65 × 60 × 1000 = 3,900,000 ms after the start at 1,000,000, a 65-minute run,
        // so the duration label is made visible.
        LiveFinishActivity activity = finish(1_000_000L, 1_000_000L + 65 * 60 * 1000);

        assertEquals("小王", ((TextView) activity.findViewById(R.id.tv_live_finish_name)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.tv_live_finish_people_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_live_finish_time).getVisibility());
    }

    /** A stream that never started has no duration to show. */
    @Test
    public void unstartedStreamHidesTheDuration() {
        LiveFinishActivity activity = finish(0, 5000);

        // INVISIBLE rather than GONE: the label keeps its layout space but shows nothing when
        // startTime is 0.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_live_finish_time).getVisibility());
    }
}
