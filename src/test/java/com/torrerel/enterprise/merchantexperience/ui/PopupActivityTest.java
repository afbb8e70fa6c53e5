/*
 * Opens PopupActivity and checks that its ok view shows while the activity is open, then taps it
 * and waits until the activity is finishing.
 */
package com.torrerel.enterprise.merchantexperience.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    /** Opened after the merchant details are submitted: it shows the notice and closes with it. */
    @Test
    public void closesWithTheSubmittedNotice() throws Exception {
        AppStateManager.getInstance().setIndex(1);
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class).setup().get();
        // The view is looked up from the window's decor view, which searches the whole window
        // tree.
        View ok = activity.getWindow().getDecorView().findViewById(R.id.ok);
        assertTrue(ok.isShown());
        assertFalse(activity.isFinishing());

        ok.performClick();
        // Waiting instead of checking right after the click lets a close that lands later still
        // pass.
        ScreenTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
