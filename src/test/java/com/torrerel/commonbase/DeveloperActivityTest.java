/*
 * Launches the developer screen through Robolectric's full lifecycle and checks that its container
 * holds six children, one of them a button whose label mentions Android.
 */
package com.torrerel.commonbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import com.torrerel.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    @Test
    public void opensWithTheDeviceEntryAndTheScreenList() {
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        LinearLayout container = activity.findViewById(R.id.container);
        // the screen list spinner, then one button per entry
        assertEquals(6, container.getChildCount());
        // The child at index 2 is the device entry button; its label must contain Android.
        Button deviceEntry = (Button) container.getChildAt(2);
        assertTrue(deviceEntry.getText().toString().contains("Android"));
    }
}
