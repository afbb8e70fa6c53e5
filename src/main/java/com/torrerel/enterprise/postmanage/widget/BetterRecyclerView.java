/*
 * Decides when this RecyclerView takes a touch gesture away from its children, so that a drag
 * across an axis the list cannot scroll is left to the child views. DOWN and POINTER_DOWN record
 * the tracked pointer and its start position. Until dragging begins, each MOVE measures its offset
 * from that start, and the stock interception runs only once the offset passes touchSlop on a
 * scrollable axis. touchSlop has to match the slop the superclass uses, so the constructor and
 * setScrollingTouchSlop keep the two in step.
 */
package com.torrerel.enterprise.postmanage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述:解决左右滑动操作时，左右滑动冲突问题
 */
public class BetterRecyclerView extends RecyclerView {
    /**
     * Id of the pointer that decides interception. It is replaced by the newest pointer on each
     * POINTER_DOWN and looked up again on every MOVE.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Rounded position of the tracked pointer at its DOWN or POINTER_DOWN, used as the origin for
     * dx and dy on later moves.
     */
    private int initialX, initialY;

    /**
     * Pixel distance a move must exceed before interception is considered. It starts as the scaled
     * default slop.
     */
    private int touchSlop;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Follows the superclass's choice of slop. Any other constant leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int pointerIndex = MotionEventCompat.getActionIndex(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel, e.g. 10.6 becomes 11 and 10.4 becomes 10.
                initialX = (int) (e.getX() + 0.5f);
                initialY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            }
            // A second finger becomes the tracked pointer and its own position becomes the new
            // origin, so the offset is not measured from the first finger.
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
                initialX = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                initialY = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // The tracked pointer is not in this event, so nothing is intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Once the list is already dragging, the slop test is skipped and the stock logic
                // decides.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - initialX;
                    final int dy = y - initialY;
                    boolean startScroll = false;
                    final boolean canScrollHorizontally = getLayoutManager()
                            .canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager()
                            .canScrollVertically();
                    // A horizontal start needs more than touchSlop along x, and either x must be
                    // the larger offset or the list must also scroll vertically. With slop 8 on a
                    // horizontal-only list, dx 20 and dy 30 fails because dy is larger, so the
                    // move stays with a child.
                    if (canScrollHorizontally
                            && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // The superclass sees the event only when a start was found, which lets it
                    // update its own drag state. Otherwise false is returned without calling it.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
