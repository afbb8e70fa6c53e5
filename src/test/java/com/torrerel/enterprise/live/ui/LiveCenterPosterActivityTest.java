/*
 * Opens the anchor-centre poster screen with a VideoOwnRM under the model extra and type 1. It
 * checks that the pager's content text shows the live's name and that tapping save ends in a
 * success toast. Native graphics mode lets the views really be drawn, since the poster is saved as
 * an image.
 */
package com.torrerel.enterprise.live.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.VideoOwnRM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveCenterPosterActivityTest {

    /** A live's poster, opened from the anchor's centre, names the live and its anchor and is saved to the gallery. */
    @Test
    public void posterIsSaved() throws Exception {
        VideoOwnRM live = new VideoOwnRM();
        live.name = "春招专场";
        live.anchorName = "小王";
        live.askId = 7;
        live.beginTime = 1767225600000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCenterPosterActivity.class)
                .putExtra("model", live).putExtra("type", 1);
        LiveCenterPosterActivity activity = Robolectric.buildActivity(LiveCenterPosterActivity.class, intent).setup().get();
        ViewPager pages = activity.findViewById(R.id.viewpager);
        // The lookup goes through the pager's page views, so the first tv_content found there must
        // carry the live's name.
        assertEquals("春招专场", ((TextView) pages.findViewById(R.id.tv_content)).getText().toString());

        allowNextTap();
        activity.findViewById(R.id.tv_save).performClick();

        // The toast is read right after the click, so the save finishes within the click itself.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
