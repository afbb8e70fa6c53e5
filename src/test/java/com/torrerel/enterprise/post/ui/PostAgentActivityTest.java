/*
 * Tests PostAgentActivity opened with no extras. The screen must show two pages, with page 1
 * titled "我放弃的", and the search button must start PostSearchAgentActivity with a type that follows
 * the page shown.
 */
package com.torrerel.enterprise.post.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.post.activity.PostSearchAgentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostAgentActivityTest {

    /** Opened as the workbench opens it: two lists, and the search looks in the one shown. */
    @Test
    public void theSearchLooksInTheListShown() {
        // Set before the activity is built, so the value is in place while the activity sets
        // itself up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PostAgentActivity activity = Robolectric.buildActivity(PostAgentActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.flowViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("我放弃的", pager.getAdapter().getPageTitle(1));
        assertEquals("排序", ((TextView) activity.findViewById(R.id.cb_post_sort)).getText().toString());

        activity.findViewById(R.id.tv_post_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostSearchAgentActivity.class.getName(), search.getComponent().getClassName());
        // Page 0 gives type 1 and page 1 gives type 2, one more than the page index in both cases.
        assertEquals(1, search.getIntExtra("type", 0));

        // setCurrentItem switches pages in place, so the second tap sees page 1 without the
        // activity being rebuilt.
        pager.setCurrentItem(1);
        activity.findViewById(R.id.tv_post_search).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }
}
