/*
 * Robolectric test showing that cancelling the image picker calls the static listener's onCancel
 * exactly once and finishes the activity. The listener is set before the activity is built, and
 * the album list is checked to be empty first.
 */
package com.torrerel.enterprise.imagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.imagepicker.callback.CallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    @Test
    public void cancellingTellsTheListenerAndClosesThePicker() {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet it must count calls.
        final int[] cancels = {0};
        // Assigned before the activity is built, so the picker already has a listener when the
        // cancel is clicked.
        PickImageActivity.listener = new CallBack.ImagePickerListener() {
            @Override
            public void onSelected(List<String> paths) {
            }

            @Override
            public void onCancel() {
                cancels[0]++;
            }
        };
        ActivityController<PickImageActivity> controller = Robolectric.buildActivity(PickImageActivity.class).setup();
        PickImageActivity activity = controller.get();
        ListView albums = activity.findViewById(R.id.all_album_lv);
        // In this environment no albums are found, so the screen under test is the empty picker.
        assertEquals(0, albums.getAdapter().getCount());

        activity.findViewById(R.id.pickimage_cacel_tv).performClick();

        assertEquals(1, cancels[0]);
        assertTrue(activity.isFinishing());
    }
}
