package com.torrerel.enterprise.imagepicker.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Provides a common Android Scroller enough for all platforms
 */
public abstract class ScrollerCompat {
    /**
     * Create a new Powerful Scroller
     * @param context the {@link android.content.Context} that uses the scroller
     */
    public static ScrollerCompat newInstance(Context context) {
        // Below GINGERBREAD only Scroller is used, and it cannot overscroll. Later levels use
        // OverScroller.
        ScrollerCompat result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            result = new ScrollerWrapper(context);
        } else {
            result = new OverScrollerWrapper(context);
        }
        return result;
    }

    /**
     * Starts a fling from the given position.
     * @param startX the starting x position
     * @param startY the starting y position
     * @param velocityX the amount of x-direction of velocity
     * @param velocityY the amount of y-direction of velocity
     * @param minX    The smallest allowed value for this.getFinalX()
     * @param maxX    The largest allowed value for this.getFinalX()
     * @param minY    The smallest allowed value for this.getFinalY()
     * @param maxY    The largest allowed value for this.getFinalY()
     * @param overX   The overscroll distance beyond minX and maxX allowed during the fling
     * @param overY   The overscroll distance beyond minY and maxY allowed during the fling
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    /**
     * Ends the current animation
     * @param finished Indicates to {@code true}, the current position is set as the end of the animation
     */
    public abstract void forceFinished(boolean finished);

    /**
     * Computes the current position
     * @return whether the animation is still running
     */
    public abstract boolean computeScroll();

    /**Returns the current position x*/
    public abstract int getCurrX();

    /**Returns the current position y*/
    public abstract int getCurrY();

    /**
     * The fling stays inside the bounds, and overX and overY have no effect on this path.
     */
    private static class ScrollerWrapper extends ScrollerCompat {

        private Scroller scroller;

        public ScrollerWrapper(Context context) {
            scroller = new Scroller(context);
        }

        /**
         * Must be called every frame before getCurrX and getCurrY. Otherwise those keep returning
         * the last computed position.
         */
        @Override
        public boolean computeScroll() {
            // 返回计算结果是否在动画状态
            return scroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                          int overX, int overY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }

    }

    /**
     * The fling may pass min and max by overX and overY, and then springs back inside the bounds.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static class OverScrollerWrapper extends ScrollerCompat {

        private OverScroller overScroller;

        public OverScrollerWrapper(Context context) {
            overScroller = new OverScroller(context);
        }

        @Override
        public boolean computeScroll() {
            return overScroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                          int overX, int overY) {
            overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }

        @Override
        public void forceFinished(boolean finished) {
            overScroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return overScroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return overScroller.getCurrY();
        }

    }

}
