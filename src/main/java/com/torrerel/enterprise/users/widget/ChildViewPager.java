package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager placed inside a scrolling parent: while a finger is down on it, the parent is asked
 * not to take the touch, so horizontal swipes turn pages instead of scrolling the parent.
 */
public class ChildViewPager extends ViewPager {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            int action = event.getActionMasked();
            boolean touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            getParent().requestDisallowInterceptTouchEvent(touching);
        }
        return super.dispatchTouchEvent(event);
    }
}
