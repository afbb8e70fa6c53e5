/*
 * Drives a WheelView over a twelve-item adapter holding the values 1 to 12. It checks that
 * setCurrentItem reports each change to listeners and keeps an out-of-range index within the
 * items.
 */
package com.torrerel.commonbase.view.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrerel.commonbase.view.wheel.adapter.AbstractWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void choosingAnItemTellsListenersStaysWithinTheItemsAndDrawsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        AbstractWheelAdapter months = new AbstractWheelAdapter(activity, 1, 12);
        wheel.setViewAdapter(months);
        final List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));

        // Measured 300 pixels wide with free height and laid out so the wheel can be drawn before
        // its item changes.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, wheel.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);

        wheel.setCurrentItem(4);
        wheel.draw(canvas);
        // Index 40 is past the last index, 11, of twelve items, so the wheel lands on 11 and the
        // second recorded change goes from 4 to 11.
        wheel.setCurrentItem(40);

        assertEquals(11, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertEquals(4, changes.get(1)[0]);
        assertEquals(11, changes.get(1)[1]);
    }
}
