/*
 * Opens the picture viewer on a path that does not exist, long-presses the image, taps save and
 * expects the failure toast.
 */
package com.torrerel.enterprise.chitchat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrerel.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    /** Opened on an ID card picture that cannot be read: a long press offers to save it, and saving says it failed. */
    @Test
    public void savingAPictureThatDidNotLoadFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("PICPATH", "/nowhere/id-card-front.jpg");
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.imageView).performLongClick();
        // Looked up through the window's decor view after the long press has put the save option
        // on screen.
        activity.getWindow().getDecorView().findViewById(R.id.text_save).performClick();
        // Drains the looper so the save result and its toast are posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
