/*
 * A DrawerLayout that decides for itself when to take over a drag. It records where each gesture
 * went down, and once a move leaves the touch slop it intercepts only moves that are mostly
 * horizontal. Taps, up and other actions go to DrawerLayout's own logic. Both touch entry points
 * catch IllegalArgumentException from DrawerLayout and report the event as not taken.
 */
package com.torrerel.enterprise.jobpreferences.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {

    /**
     * Slop distance in pixels for this device, read once in the constructor; a move within this
     * radius of the down point still counts as a tap.
     */
    private int touchSlop;
    /**
     * Down point saved on ACTION_DOWN and read on every later ACTION_MOVE of the same gesture.
     */
    private float downX;
    private float downY;

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean handle = false;
            float x = ev.getX();
            float y = ev.getY();
            // getAction keeps the pointer-index bits, so secondary-pointer down and up events
            // reach the default branch.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    handle = super.onInterceptTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distances are cut to int before squaring, so sub-pixel moves count as zero.
                    int dx = (int) Math.abs(x - downX);
                    int dy = (int) Math.abs(y - downY);
                    boolean isTap = (dx * dx + dy * dy) <= (touchSlop * touchSlop);
                    if (!isTap) {
                        // Intercepts only when the horizontal distance exceeds four times the
                        // vertical. With dx 50 and dy 10, 50 > 40 gives true; with dx 30 and dy 10
                        // it gives false. DrawerLayout does not see these moves in this method.
                        handle = dx > dy * 4 ? true : false;
                    } else {
                        handle = super.onInterceptTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    handle = super.onInterceptTouchEvent(ev);
                    break;
                default:
                    handle = super.onInterceptTouchEvent(ev);
                    break;
            }

            return handle;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            boolean handle = super.onTouchEvent(ev);
            return handle;
        } catch (IllegalArgumentException e) {
            // The event is reported as not consumed.
            return false;
        }
    }
}
