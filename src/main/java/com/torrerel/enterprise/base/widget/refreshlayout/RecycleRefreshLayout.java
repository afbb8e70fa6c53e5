/*
 * Pull-to-refresh container that stacks a header view above a vertically scrolling RecyclerView
 * and reveals the header by scrolling the whole layout to negative Y. Touch handling takes over a
 * gesture only while the list is at its top, and turns the finger travel into Scroller targets
 * that computeScroll applies. On release the pull either locks into the loading state and calls
 * the refresh listener, or springs back. The state field goes 0 to 1 to 2 and back to 0, and every
 * scroll change or state change is passed to the header listeners as the distance pulled down.
 * Scrolls, load-finished events and refresh requests are passed on to one
 * IVerticalRefreshListener.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class RecycleRefreshLayout extends ViewGroup implements RefreshController {

    // 滑动误差
    private int touchSlop = 0;

    // 记录刷新状态 (0: none, 1: loading, 2: completed)
    private int state = 0;

    // 标志是否在拖动中
    private boolean isDragging = false;

    // 按压y坐标
    private float touchDownY;

    // 拖动其实y坐标
    private float dragOriginY;

    // 头部View高度
    private int headerHeight;
    /**
     * Laid out above the layout's top edge, so it only shows while the layout is scrolled to a
     * negative Y.
     */
    private BaseHeaderView headerView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private VerticalSwipeLayoutManager layoutManager;
    private ArrayList<IRefreshLayoutHeaderListener> headerListeners;

    /**
     * The scroller's current Y is the pull offset: negative means pulled down, and the release
     * handling and header notifications read it.
     */
    private Scroller scroller;

    /**
     * While set, both touch handlers ignore events until the next ACTION_DOWN clears it.
     */
    private boolean touchBlocked;

    private boolean allowDragged = true;

    /**
     * -1 means no pointer is being tracked, and the move and up handling bail out then.
     */
    private int activePointerId = -1;

    // 刷新任务，延迟展示刷新进度条
    private LoadingRunnable refreshRunnable;

    // 是否正在load more中
    private boolean isLoading = false;

    private int preLoad = 3;

    private ArrayList<IJustifyCanScrollListener> canScrollListeners = new ArrayList<>();

    /**
     * A no-op default, so callbacks can be made without null checks until a real listener is set.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean dataLoaded) {

        }

        @Override
        public void onLoadMore() {

        }
    };

    private long lastUpdateTime = 0;

    private View emptyView;

    public void setAllowDragged(boolean allowDragged) {
        this.allowDragged = allowDragged;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void addHeaderListener(IRefreshLayoutHeaderListener headerListener) {
        headerListeners.add(headerListener);
    }

    public RecycleRefreshLayout(Context context) {
        this(context, null);
    }

    public RecycleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // A factor of 3 makes the spring-back and lock animations slow down sharply near their
        // target.
        scroller = new Scroller(context, new DecelerateInterpolator(3));
        headerListeners = new ArrayList<>();
        refreshRunnable = new LoadingRunnable();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Inflated without a parent and added before the header, so the header is drawn above the
        // list where they overlap.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.vertical_recycler_view, null);
        addView(recyclerView);
        headerView = new BaseHeaderView(context);
        addView(headerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new VerticalSwipeLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        addHeaderListener(headerView);
        ViewCompat.setNestedScrollingEnabled(this, true);
        setWillNotDraw(false);
    }

    /**
     * Starts from the scroller's current Y rather than the view's scrollY, so repeated calls
     * during a drag chain from the last target; a duration of 0 makes the next computeScroll jump
     * straight to toY.
     */
    private void animateScrollTo(float toY, int duration) {
        scroller.startScroll(0, scroller.getCurrY(), 0, (int) toY - scroller.getCurrY(), duration);
        invalidate();
    }

    @Override
    public void freezeLayout() {
        recyclerView.setLayoutFrozen(true);
    }

    @Override
    public void unfreezeLayout() {
        recyclerView.setLayoutFrozen(false);
    }

    @Override
    public void finishLoading(boolean dataLoaded) {
        isLoading = false;
        refreshListener.onLoadFinished(dataLoaded);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // children may not stop this layout from intercepting touches
    }

    @Override
    public final void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public final void setOnVerticalRefreshListener(IVerticalRefreshListener listener) {
        this.refreshListener = listener;
    }

    public final void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    @Override
    public final void smoothScrollToPosition(int position) {
        // Passes a speed factor of 1 and a new empty State; the factor stays on the layout manager
        // for later smooth scrolls.
        layoutManager.smoothScrollWithSpeed(recyclerView, new RecyclerView.State(), position, 1f);
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final void setPreLoad(int preLoad) {
        this.preLoad = preLoad;
    }

    public final void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Any exception from binding is caught and ignored, and setup goes on to the empty-view
        // step.
        try {
            adapter.bindToRecyclerView(recyclerView);
        } catch (Exception e) {
        }

        RecyclerUtils.showEmptyView(adapter);
    }

    /**
     * Enters state 1 and scrolls so that exactly the header's lock height stays visible.
     */
    private void setLoading(int duration) {
        setState(1);
        animateScrollTo(-headerView.getLockHeight(), duration);
    }

    /**
     * Returning early when already in state 2 stops a second completion from queueing another
     * spring-back. From state 1 the header stays in view for one duration, then animates back for
     * another, and the state resets after that; from state 0 it animates back at once.
     */
    private void setComplete(int duration) {
        if (state == 2)
            return;
        if (state == 1) {
            setState(2);
            ((BaseActivity)getContext()).netUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateScrollTo(0, duration);
                    delayedReset(duration);
                }
            }, duration);
        } else {
            animateScrollTo(0, duration);
            delayedReset(duration);
        }
    }

    private boolean isStateActive() {
        return state != 0;
    }

    /**
     * Uses the activity's handler when there is one, so the reset runs on the same queue as the
     * other delayed refresh steps; otherwise it falls back to the view's own queue.
     */
    private void delayedReset(int duration) {
        Runnable reset = new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        };
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity)getContext()).netUtil.getHandler().postDelayed(reset, duration);
        } else {
            postDelayed(reset, duration);
        }
    }

    private void setState(int state) {
        this.state = state;
        dispatchState(state);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Does nothing unless the context is a BaseActivity, because both branches post to that
        // activity's handler.
        if (!(getContext() instanceof BaseActivity)) return;
        // The loading header is only shown after 500 ms; a refresh that ends sooner removes the
        // pending runnable, and setComplete then sees state 0 and just resets.
        if (refreshing) {    // add delay
            ((BaseActivity)getContext()).netUtil.getHandler().postDelayed(refreshRunnable, 500);
        } else {
            ((BaseActivity)getContext()).netUtil.getHandler().removeCallbacks(refreshRunnable);
            setComplete(500);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list fills the padded area exactly, while the header gets the full width and any
        // height it wants; that height then caps how far a drag can pull.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        recyclerView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Spans Y from minus its height up to 0, ignoring padding, so scrolling the layout by
        // -headerHeight shows it in full.
        headerView.layout(0, -headerView.getMeasuredHeight(),
                headerView.getMeasuredWidth(), 0);
        recyclerView.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + recyclerView.getMeasuredWidth(),
                getPaddingTop() + recyclerView.getMeasuredHeight());
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            refreshListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            refreshListener.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * True when the list can still move toward its first item, or when any registered non-null
     * listener says it can scroll; either case leaves the gesture to the children.
     */
    public boolean canScrollUp() {
        return ViewCompat.canScrollVertically(recyclerView, -1) || canListenersScroll();
    }

    private boolean canListenersScroll() {
        if (canScrollListeners.size() == 0) return false;
        for (IJustifyCanScrollListener scrollListener :
                canScrollListeners) {
            if (scrollListener == null) continue;
            if (scrollListener.canScroll()) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A new ACTION_DOWN always clears the block, so a blocked gesture never carries over to
        // the next one.
        if (touchBlocked && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }

        // Interception is also refused while refreshing or completing, so a second pull cannot
        // start until the state is back to 0.
        if (!isEnabled() || touchBlocked || canScrollUp()
                || isStateActive() || !allowDragged) {
            touchDownY = 0;
            return false;
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                headerView.reset();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                isDragging = false;
                final float initialDownY = getPointerY(event,
                        activePointerId);

                // getPointerY returns -1 when the pointer id is not in the event.
                if (initialDownY == -1) {
                    return false;
                }
                touchDownY = initialDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }

                final float y = getPointerY(event, activePointerId);

                if (y == -1) {
                    return false;
                }
                // A touchDownY of 0 means no usable down position was stored, so the first move
                // becomes the start point.
                if (touchDownY == 0) touchDownY = y;
                final float yDiff = y - touchDownY;

                // Only a downward move larger than the slop starts a drag; the origin is moved by
                // the slop so the header starts at 0 rather than jumping by it.
                if (yDiff > touchSlop && !isDragging) {
                    dragOriginY = touchDownY + touchSlop;
                    isDragging = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }

        // Returning true steals the gesture from the RecyclerView, and later events then go to
        // onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchBlocked && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }

        if (!isEnabled() || touchBlocked || canScrollUp())
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final float y = MotionEventCompat.getY(event, pointerIndex);

                // The pull follows the finger at 80 %. With a slop of 8, a down at 100 and a move
                // to 200, the origin is 108, so yDiff is (200 - 108) * 0.8 = 73.6 and the scroll
                // target is -73.
                final float yDiff = (y - dragOriginY) * 0.8f;

                if (!isDragging || yDiff <= 0) {
                    break;
                }

                // Caps the pull at the full header height, so the layout never scrolls past the
                // header's top.
                if (yDiff > headerHeight) {
                    animateScrollTo(-headerHeight, 0);
                } else {
                    animateScrollTo((int) -yDiff, 0);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (activePointerId == -1) {
                    return false;
                }

                // Releasing at or beyond the lock height locks into loading and fires onRefresh.
                // With a lock height of 120, a release at -130 animates to -120, while a release
                // at -80 springs back to 0.
                int curY = scroller.getCurrY();
                if (curY < 0) {
                    if (curY <= -headerView.getLockHeight()
                    ) {
                        setLoading(500);
                        refreshListener.onRefresh();
                    } else {
                        setComplete(500);
                    }
                }
                isDragging = false;
                touchDownY = 0;
                activePointerId = -1;
                return false;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger takes over the drag, so the next move is measured against
                // dragOriginY with that finger's Y.
                activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Returns -1 as a marker when the pointer id is missing from the event.
     */
    private float getPointerY(MotionEvent event, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, pointerIndex);
    }

    private void onPointerUp(MotionEvent e) {
        final int pointerIndex = MotionEventCompat.getActionIndex(e);
        final int pointerId = MotionEventCompat.getPointerId(e, pointerIndex);

        if (pointerId == activePointerId) {
            // When the tracked finger lifts, tracking moves to pointer index 1 if the lifted one
            // was at index 0, and to index 0 otherwise.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(e, newPointerIndex);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the animation runs, each frame applies its Y and requests another frame; once it
        // finishes, computeScrollOffset returns false and the loop stops.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    private void dispatchState(int state) {
        // Sends the pull distance as a positive number, for example 120 when the scroller is at
        // -120.
        notifyHeaderListeners(state, -scroller.getCurrY());
    }

    private void notifyHeaderListeners(int state, float moveDistance) {
        Iterator<IRefreshLayoutHeaderListener> iterator = headerListeners.iterator();
        while (iterator.hasNext()) {
            IRefreshLayoutHeaderListener headerListener = iterator.next();
            // Null listeners are removed through the iterator while the list is being walked,
            // which avoids a ConcurrentModificationException.
            if (headerListener == null) {
                iterator.remove();
                continue;
            }
            headerListener.onRefreshProgress(moveDistance, state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll step, whether from a drag or an animation, reports the current state with
        // the positive pull distance.
        notifyHeaderListeners(state, -t);
    }

    /**
     * Posted with a 500 ms delay by setRefreshing, and shows the loading header without animation.
     */
    private class LoadingRunnable implements Runnable {
        @Override
        public void run() {
            setLoading(0);
        }
    }

    public interface IJustifyCanScrollListener {
        boolean canScroll();
    }

    /**
     * Sends onRefresh to doRefresh, which subclasses override, and leaves every other callback
     * empty.
     */
    public static abstract class OnRefreshListener implements IVerticalRefreshListener {

        @Override
        public void onRefresh() {
            doRefresh();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean dataLoaded) {

        }

        @Override
        public void onLoadMore() {

        }

        public void doRefresh() {
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Passed to the adapter only if one is already set; setAdapter does not read this field.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (adapter != null) {
            adapter.setEmptyView(emptyView);
        }
    }
}
