/*
 * Turns raw touch events into drag, fling and scale callbacks on an OnGestureListener, and picks
 * an implementation by platform level when it is created. newInstance builds the most capable
 * class the running SDK allows and then sets the shared listener field, which every subclass
 * reports to. Each level builds on the one below it: the Froyo class first feeds each event to a
 * ScaleGestureDetector, the Eclair class then tracks which pointer is active, and the Cupcake
 * class measures that pointer's movement. It reports drags once motion passes the touch slop and
 * flings once release velocity reaches the minimum. Callers pass every MotionEvent to onTouchEvent
 * and can call isInProgress to learn whether a pinch is under way.
 */
package com.torrerel.enterprise.imagepicker.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势捕捉类
 */
public abstract class VersionedGestureDetector {
    /**
     * Set only by newInstance, after construction; the subclasses call it with no null check.
     */
    OnGestureListener listener;

    /**
     * Levels below ECLAIR get single-touch tracking, ECLAIR up to FROYO adds active-pointer
     * tracking, and FROYO and later also add pinch scaling.
     */
    public static VersionedGestureDetector newInstance(Context context, OnGestureListener listener) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        VersionedGestureDetector detector = null;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new EclairGestureDetector(context);
        } else {
            detector = new FroyoGestureDetector(context);
        }

        // Assigned after construction because the constructors take no listener; the Froyo scale
        // listener reads this field only when an event arrives, so the late assignment is seen.
        detector.listener = listener;

        return detector;
    }

    /**
     * True while a pinch handled by a platform scale detector is running; the single-touch base
     * class always answers false.
     */
    public abstract boolean isInProgress();

    /**
     * Every implementation returns true, so the caller keeps receiving the rest of the gesture.
     */
    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * A listener for scroll, scaling events.
     */
    public interface OnGestureListener {

        /**
         * 缩放事件回调
         * @param scaleFactor
         * @param focusX
         * @param focusY
         */
        void onScale(float scaleFactor, float focusX, float focusY);

        /**
         * 拖动事件回调
         * @param dx
         * @param dy
         */
        void onDrag(float dx, float dy);

        /**
         * 滚动事件回调
         * @param startX
         * @param startY
         * @param velocityX
         * @param velocityY
         */
        void onFling(float startX, float startY, float velocityX, float velocityY);
    }

    /**
     * Single-pointer detector that remembers the last reported position, decides when motion
     * becomes a drag and turns the release velocity into a fling.
     */
    private static class CupcakeGestureDetector extends VersionedGestureDetector {
        /**
         * Position at the last reported drag, or at touch down; each drag delta is measured from
         * here.
         */
        float lastX;
        float lastY;
        /**
         * Distance in pixels the finger must move from the down point before any drag is reported.
         */
        final float touchSlop;
        final float minimumFlingVelocity;
        private VelocityTracker velocityTracker;
        private boolean dragging;

        /**
         * Both thresholds come from ViewConfiguration already scaled to the screen density.
         */
        public CupcakeGestureDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * Hooks that the Eclair subclass overrides so that the active pointer is read instead of
         * the first one.
         */
        float getActiveX(MotionEvent ev) {
            return ev.getX();
        }

        float getActiveY(MotionEvent ev) {
            return ev.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // Matches the raw action, so pointer-down and pointer-up actions, which carry an index
            // in the upper bits, match no case here; the Eclair subclass handles those before it
            // delegates.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A fresh tracker for each gesture; it is recycled on up or cancel.
                    velocityTracker = VelocityTracker.obtain();
                    //按下图片，采集初始速度值init velocity tracker
                    velocityTracker.addMovement(ev);
                    lastX = getActiveX(ev);
                    lastY = getActiveY(ev);
                    dragging = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final float x = getActiveX(ev);
                    final float y = getActiveY(ev);
                    final float dx = x - lastX, dy = y - lastY;

                    // Until the slop is crossed, lastX and lastY stay at the down point, so
                    // distance is measured from where the finger landed; for example, a slop of 8
                    // with dx 6 and dy 6 gives about 8.49 and starts the drag.
                    if (!dragging) {
                        // 判断是否图片是否在Drag中
                        dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    // Once dragging, each move reports the delta since the previous move and then
                    // moves the reference point, so the deltas add up to the total movement; moves
                    // made before the slop is crossed never reach the tracker.
                    if (dragging) {//图片放大为多屏时，拖动图片
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;

                        if (null != velocityTracker) {
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // 释放速度追踪器
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }

                // A fling needs both an active drag and a live tracker.
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        if (null != velocityTracker) {
                            lastX = getActiveX(ev);
                            lastY = getActiveY(ev);

                            velocityTracker.addMovement(ev);
                            // 1000 gives velocities in pixels per second, the unit of the minimum
                            // fling velocity.
                            velocityTracker.computeCurrentVelocity(1000);
                            // The larger axis decides: vX -1200 and vY 50 give 1200, which passes
                            // any minimum up to 1200, and the callback gets negated values, so vX
                            // arrives as +1200.
                            final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                            // 图片移动的速度允许的范围内，回调
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                                 //抬起图片，传递速度到回调中
                                listener.onFling(lastX, lastY, -vX, -vY);
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    if (null != velocityTracker) {
                        // Recycled whether or not a fling was sent, so the next ACTION_DOWN must
                        // obtain a new tracker.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }

            return true;
        }

    }

    /**
     * Adds multi-touch handling by following one active pointer, so that when a finger lifts,
     * tracking moves to another pointer.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class EclairGestureDetector extends CupcakeGestureDetector {

        /**
         * Id of the pointer that drives drags, or INVALID_POINTER_ID between gestures.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;
        /**
         * Index of that pointer in the current event, recomputed for each event because indices
         * shift as pointers come and go.
         */
        private int activePointerIndex = 0;

        public EclairGestureDetector(Context context) {
            super(context);
        }

        @Override
        float getActiveX(MotionEvent ev) {
            // Falls back to the first pointer when the index is not valid for this event, for
            // example when findPointerIndex returned -1.
            try {
                return ev.getX(activePointerIndex);
            } catch(Exception e) {
                return ev.getX();
            }
        }

        @Override
        float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Masking strips the pointer index, so ACTION_POINTER_UP matches whichever finger
            // lifts.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    break;
                // With two fingers down, if the active one at index 0 lifts, index 1 becomes
                // active and lastX/lastY move to it, so the next move gives no sudden jump in
                // delta.
                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;
            }

            // Runs after the switch for every event, so the base class's getActiveX/Y use the
            // current index; with no active pointer it looks up pointer id 0.
            activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId
				: 0);
            return super.onTouchEvent(ev);
        }

    }

    /**
     * Adds pinch zoom on top of pointer tracking by using the platform ScaleGestureDetector.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class FroyoGestureDetector extends EclairGestureDetector {

        private final ScaleGestureDetector detector;

        public FroyoGestureDetector(Context context) {
            super(context);
            // scaleListener is already set here, even though it is declared further down, because
            // field initializers run before the constructor body.
            detector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return detector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first and the drag logic still runs afterwards,
            // so moving the active pointer during a pinch also produces drag callbacks.
            detector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }

        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            // Reports the scale factor since the previous scale event, with the focal point
            // between the fingers; returning true makes the next factor relative to this one.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 图片缩放放大倍数回调
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // ignore in my mind at the moment
            }
        };
    }

}
