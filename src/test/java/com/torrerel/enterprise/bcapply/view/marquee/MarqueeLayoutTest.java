/*
 * Checks that MarqueeLayout inflates one child per adapter item, flips only when there is more
 * than one item, and adds a child for an item appended after notifyDataSetChanged. The adapter
 * helper binds each message string into a simple text row. The first test keeps its backing list
 * so it can add to it later.
 */
package com.torrerel.enterprise.bcapply.view.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarqueeLayoutTest {

    /**
     * The caller's list goes straight into the adapter, and the first test relies on appends to
     * that list being seen after notifyDataSetChanged.
     */
    private static MarqueeAdapter<String> adapter(List<String> messages) {
        return new MarqueeAdapter<String>(messages) {
            @Override
            public int getItemLayoutId() {
                // bindView casts the inflated view itself to TextView, so this layout must have a
                // TextView as its root.
                return R.layout.item_simple_text;
            }

            @Override
            public void bindView(View view, int position, String item) {
                ((TextView) view).setText(item);
            }
        };
    }

    @Test
    public void showsTheLatestAppliesOneAfterAnotherAndFollowsNewOnes() {
        MarqueeLayout layout = new MarqueeLayout(RuntimeEnvironment.getApplication());
        List<String> messages = new ArrayList<>(Arrays.asList("张三 报名了 焊工", "李四 报名了 厨师"));
        MarqueeAdapter<String> adapter = adapter(messages);
        layout.setAdapter(adapter);
        layout.startScroll();

        // Two messages give two children, and the first message is the one shown first.
        assertEquals(2, layout.getChildCount());
        assertEquals("张三 报名了 焊工", ((TextView) layout.getCurrentView()).getText().toString());
        assertTrue(layout.isFlipping());

        messages.add("王五 报名了 司机");
        adapter.notifyDataSetChanged();
        // The appended message becomes child 2, after the existing two.
        assertEquals("王五 报名了 司机", ((TextView) layout.getChildAt(2)).getText().toString());
    }

    @Test
    public void aSingleApplyStaysStill() {
        MarqueeLayout layout = new MarqueeLayout(RuntimeEnvironment.getApplication());
        layout.setAdapter(adapter(new ArrayList<>(Arrays.asList("张三 报名了 焊工"))));
        layout.startScroll();

        // With only one child there is nothing to flip to, so startScroll leaves flipping off.
        assertFalse(layout.isFlipping());
    }
}
