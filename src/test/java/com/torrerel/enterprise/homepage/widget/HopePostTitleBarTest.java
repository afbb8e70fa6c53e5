/*
 * Robolectric test showing that the title bar's switch from search mode back to title mode hides
 * the search field, shows the title text and clears what was typed.
 */
package com.torrerel.enterprise.homepage.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.torrerel.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HopePostTitleBarTest {

    @Test
    public void leavingTheSearchShowsTheTitleWithAnEmptyField() {
        // A bare Activity is enough to give the view a themed context; the title bar is never
        // added to its layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HopePostTitleBar titleBar = new HopePostTitleBar(activity);

        titleBar.showEditText();
        titleBar.getEditText().setText("焊工");
        assertEquals(View.VISIBLE, titleBar.getEditText().getVisibility());

        titleBar.showTitleText();
        assertEquals(View.GONE, titleBar.getEditText().getVisibility());
        assertEquals(View.VISIBLE, titleBar.findViewById(R.id.post_text_view).getVisibility());
        // Text typed before the switch ("焊工") must not survive it.
        assertEquals("", titleBar.getEditText().getText().toString());
    }
}
