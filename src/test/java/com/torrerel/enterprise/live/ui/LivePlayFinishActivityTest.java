/*
 * Gives LivePlayFinishActivity a LivePlayParam whose room data carries an anchor name, a status
 * and a watch count of 30. The tests check what the viewer's finish screen shows for each status.
 * Status 1 shows the ended text with the count; status 0 shows the not-yet-begun text and sets the
 * count view to GONE.
 */
package com.torrerel.enterprise.live.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LivePlayParam;
import com.torrerel.enterprise.live.model.LiveRoomRM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivePlayFinishActivityTest {

    /**
     * Only the status varies; the name and the seeNum of 30 are fixed, so the status text and
     * count compare against known values.
     */
    private LivePlayFinishActivity finish(int status) {
        LivePlayParam param = new LivePlayParam();
        param.liveRoomData = new LiveRoomRM();
        param.liveRoomData.userName = "主播甲";
        param.liveRoomData.status = status;
        param.liveRoomData.seeNum = 30;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayFinishActivity.class).putExtra("data", param);
        return Robolectric.buildActivity(LivePlayFinishActivity.class, intent).setup().get();
    }

    /** The viewer of an ended live sees it ended and how many watched. */
    @Test
    public void endedLiveShowsItsAudience() {
        LivePlayFinishActivity activity = finish(1);

        assertEquals("直播已结束", ((TextView) activity.findViewById(R.id.tv_live_play_finish_status)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.tv_live_play_finish_people_num)).getText().toString());
    }

    /** A live that has not begun says so and shows no audience. */
    @Test
    public void liveNotBegunHidesTheAudience() {
        LivePlayFinishActivity activity = finish(0);

        assertEquals("直播暂未开始", ((TextView) activity.findViewById(R.id.tv_live_play_finish_status)).getText().toString());
        // GONE, not merely hidden: the count takes no room in the layout when the live has not
        // begun.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_live_play_finish_people_num).getVisibility());
    }
}
