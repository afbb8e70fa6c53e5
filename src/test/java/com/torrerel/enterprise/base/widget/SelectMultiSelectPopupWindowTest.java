/*
 * Shows the multi-select popup over the post form's host activity, fills it with three interview
 * modes, preselects one and caps the picks at two, then taps two more rows and confirms with
 * okView. The result listener stores the ids and values in picked as ids=values, and the last
 * assertion splits that string to count the ids. Rows are read by position after ScreenTestSupport
 * forces a layout of the list.
 */
package com.torrerel.enterprise.base.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.post.ui.PostServePortletFragmentTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectMultiSelectPopupWindowTest {
    /**
     * Set only by the result listener on confirm; if no result is reported it stays null and the
     * split in the last assertion throws.
     */
    private String picked;

    /** As the post form uses it: the saved mode comes back picked, a pick over the limit of two is refused. */
    @Test
    public void keepsAtMostTheMaximumOfPicks() {
        PostServePortletFragmentTest.HostActivity activity = Robolectric.buildActivity(PostServePortletFragmentTest.HostActivity.class).setup().get();
        SelectMultiSelectPopupWindow popup = new SelectMultiSelectPopupWindow(activity);
        popup.show();
        popup.setItems(Arrays.asList(new KeyValuePair("1", "现场面试"), new KeyValuePair("2", "视频面试"), new KeyValuePair("3", "电话面试")));
        // Preselects the item with key 2, which is the middle row at position 1.
        popup.setSelectedValues("2");
        popup.setMaxCount(2);
        popup.setOnResultListener((ids, values) -> picked = ids + "=" + values);
        // Runs queued main-thread work so the list is bound before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ScreenTestSupport.laidOut(activity.findViewById(R.id.select_list));

        // Row 0 joins the preselected row 1 and reaches the limit of two, so the tap on row 2 is
        // over the limit and must leave that row unselected.
        row(list, 0).performClick();
        row(list, 2).performClick();
        activity.findViewById(R.id.okView).performClick();

        assertEquals(true, ScreenTestSupport.laidOut(list).getChildAt(1).findViewById(R.id.tv_select).isSelected());
        assertEquals(false, list.getChildAt(2).findViewById(R.id.tv_select).isSelected());
        // The part before = is split on commas, so two kept picks give a length of 2.
        assertEquals(2, picked.split("=")[0].split(",").length);
    }

    /**
     * Forces a layout on every lookup so getChildAt returns a bound row view, whose tv_select is
     * then tapped or checked.
     */
    private static View row(RecyclerView list, int position) {
        return ScreenTestSupport.laidOut(list).getChildAt(position).findViewById(R.id.tv_select);
    }
}
