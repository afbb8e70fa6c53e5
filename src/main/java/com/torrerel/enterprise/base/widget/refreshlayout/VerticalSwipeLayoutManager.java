/*
 * Vertical LinearLayoutManager whose smooth scrolls can be timed by a speed factor.
 * smoothScrollWithSpeed stores the factor and then starts a LinearSmoothScroller whose timing
 * scales the distance by it. A factor of 0 or less keeps the default timing. The factor stays
 * stored, so later plain smoothScrollToPosition calls use it too. Layout passes that throw
 * IndexOutOfBoundsException are caught and printed instead of crashing.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 减速线性RecyclerView LayoutManager
 */
public class VerticalSwipeLayoutManager extends LinearLayoutManager {

    /**
     * Stays 0 until smoothScrollWithSpeed sets it, so the default scroll timing is used until
     * then.
     */
    private float speedFactor = 0F;

    public VerticalSwipeLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void smoothScrollWithSpeed(final RecyclerView recyclerView, final RecyclerView.State state, final int position, final float speedFactor) {
        this.speedFactor = speedFactor;
        smoothScrollToPosition(recyclerView, state, position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // With a positive factor, the scroll time is computed as if the distance were dx
                // times the factor, capped at 3000 times the factor, and otherwise dx is used as is.
                // With a factor of 1, a dx of 5000 is timed as 3000.
                if (speedFactor <= 0F) {
                    return super.calculateTimeForScrolling(dx);
                }
                int result = (int)(speedFactor * dx);
                if (result > speedFactor * 3000) {
                    result = (int)(speedFactor * 3000);
                }
                return super.calculateTimeForScrolling(result);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Lets the scroller find its direction from this manager, based on the target's
                // position relative to the first child.
                return VerticalSwipeLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The exception is only printed, so the failed layout pass is dropped and the next pass
        // tries again.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
            indexOutOfBoundsException.printStackTrace();
        }
    }

}
