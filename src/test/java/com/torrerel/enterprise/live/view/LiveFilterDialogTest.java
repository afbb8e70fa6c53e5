/*
 * Builds the filter dialog on the application context with a listener that stores the last filter
 * type reported. The test taps the reset row, then checks that the reported type is none and that
 * the filter container still holds 7 children.
 */
package com.torrerel.enterprise.live.view;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static org.junit.Assert.assertEquals;

import com.netease.vcloud.video.effect.VideoEffect;
import com.torrerel.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveFilterDialogTest {
    /** The filter cells and the reset sit in the dialog together; reset reports no filter. */
    @Test
    public void resetStaysBesideTheFiltersAndClearsTheFilter() throws Exception {
        // A one-slot array lets the listener lambda record the type it receives.
        VideoEffect.FilterType[] chosen = new VideoEffect.FilterType[1];
        LiveFilterDialog dialog = new LiveFilterDialog(RuntimeEnvironment.getApplication(), (type, position) -> chosen[0] = type);

        allowNextTap();
        dialog.findViewById(R.id.ll_live_dialog_filter_remake).performClick();

        assertEquals(VideoEffect.FilterType.none, chosen[0]);
        assertEquals(7, dialog.filterContainer.getChildCount());
    }
}
