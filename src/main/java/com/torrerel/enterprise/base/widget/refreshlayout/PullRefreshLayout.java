/*
 * Pull-to-refresh container that lays a RecyclerView over its whole area and places a
 * BaseHeaderView just above the top edge. When the list is already at its top, a downward drag is
 * intercepted and turned into a negative scroll of this layout through a Scroller. computeScroll
 * applies that scroll, and onScrollChanged reports the pull distance to the header listeners.
 * Releasing past the lock height holds the header there in loading state and calls onRefresh;
 * setRefreshing(false) later collapses it through a completed state back to idle. Delayed steps
 * are posted through the hosting BaseActivity's handler.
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

import androidx.core.view.ViewCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;

import java.util.ArrayList;

public class PullRefreshLayout extends ViewGroup implements RefreshController {

    private RecyclerView recyclerView;
    private BaseHeaderView headerView;

    private Scroller scroller;
    private LoadingTask loadingTask;

    private float downY;
    private float dragStartY;
    private int headerHeight;
    private int touchSlop = 0;
    /**
     * Any non-zero state makes isBusy true, which stops a new pull from being intercepted until
     * delayResetState sets 0 again.
     */
    private int refreshState = 0; //0: 空闲, 1: 加载中, 2: 加载完成
    private boolean isDragging = false;
    private boolean allowDragged = true;
    private int activePointerId = -1; //多点触控
    /**
     * This is cleared on every ACTION_DOWN. While it is true, both touch handlers ignore the
     * gesture.
     */
    private boolean touchLocked;

    /**
     * This is set when onLoadMore fires and cleared only by finishLoading.
     */
    private boolean loadingMore = false;
    private int preLoadCount = 3; //滑动时，距离底部多少条触发加载更多

    private View emptyView;
    private ItemAdapter adapter;
    private VerticalSwipeLayoutManager layoutManager;
    private ArrayList<IRefreshLayoutHeaderListener> headerListeners;
    private ArrayList<IJustifyCanScrollListener> canScrollListeners = new ArrayList<>();

    /**
     * A no-op default lets callbacks run before a listener is set. The setter stores its argument
     * as given, so passing null makes later callbacks throw NullPointerException.
     */
    private IVerticalRefreshListener verticalRefreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onLoadFinished(boolean hasMore) {

        }
    };

    //上次触发上拉加载的时间，加载中超过15s可再次触发
    private long lastLoadTime = 0;

    public void setAllowDragged(boolean allowDragged) {
        this.allowDragged = allowDragged;
    }

    /**
     * 内置的RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    //add额外的刷新头部回调
    public void addHeaderListener(IRefreshLayoutHeaderListener headerListener) {
        this.headerListeners.add(headerListener);
    }

    public interface IJustifyCanScrollListener {
        boolean canScroll();
    }

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // The scroller's current Y is the layout's vertical offset: 0 at rest and negative while
        // the header shows.
        scroller = new Scroller(context, new DecelerateInterpolator(3.0f));
        headerListeners = new ArrayList<>();
        loadingTask = new LoadingTask();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The view is inflated without a parent, so layout params from the XML root are dropped.
        // onMeasure and onLayout size and place it explicitly.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.vertical_recycler_view, null);
        addView(recyclerView);

        headerView = new BaseHeaderView(context);
        addView(headerView);

        recyclerView.setHasFixedSize(true);

        layoutManager = new VerticalSwipeLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        //头部刷新监听
        addHeaderListener(headerView);

        ViewCompat.setNestedScrollingEnabled(this, true);
        setWillNotDraw(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (touchLocked && ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchLocked = false;
        }

        // When any of these holds, the child keeps the gesture. downY is zeroed so that the first
        // accepted MOVE can become the new start.
        if (!isEnabled() || touchLocked || canScrollUp() || isBusy() || !allowDragged) {
            downY = 0;
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                headerView.reset();

                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isDragging = false;

                float Y = getPointerY(ev, activePointerId);
                if (Y == -1) {
                    return false;
                }
                downY = Y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }
                float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }

                // downY is still 0 when the ACTION_DOWN was turned away above, for example while
                // the list could still scroll up.
                if (downY == 0) {
                    downY = y;
                }

                // Dragging starts only after the finger moves down by more than the touch slop,
                // and the pull is measured from the slop edge. Example: with a slop of 8, downY
                // 100 and y 110, dragStartY becomes 108, not 100.
                if (y - downY > touchSlop && !isDragging) {
                    dragStartY = downY + touchSlop;
                    isDragging = true;
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = -1;
                break;
        }

        // Returning true takes the rest of the gesture from the RecyclerView, and later events
        // arrive in onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked && ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchLocked = false;
        }

        if (!isEnabled() || touchLocked || canScrollUp()) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isDragging = false;

                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                // Travel past dragStartY is damped by 0.8. Example: dragStartY 108 and a finger at
                // 208 give 80, so the layout scrolls to -80. The offset is clamped at
                // -headerHeight. With duration 0, the next computeScroll jumps straight to the
                // target.
                float y = (MotionEventCompat.getY(ev, pointerIndex) - dragStartY) * 0.8f;
                if (!isDragging || y <= 0) {
                    break;
                }

                if (y > headerHeight) {
                    animateScrollTo(-headerHeight, 0);
                } else {
                    animateScrollTo(-(int) y, 0);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activePointerId == -1) {
                    return false;
                }

                // On release, an offset at or past the lock height settles there, enters loading
                // and fires onRefresh. A smaller pull collapses over 500 ms, and an offset of 0
                // changes nothing.
                if (scroller.getCurrY() < 0) {
                    if (scroller.getCurrY() <= -headerView.getLockHeight()) {
                        setLoading(500);
                        verticalRefreshListener.onRefresh();
                    } else {
                        setComplete(500);
                    }
                }

                isDragging = false;
                downY = 0;
                activePointerId = -1;

                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));

                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }

        return true;
    }

    /**
     * This returns -1 when the pointer id is not in the event, and callers treat -1 as no
     * position.
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }

        return MotionEventCompat.getY(ev, pointerIndex);
    }

    /**
     * When the tracked finger lifts, tracking moves to index 1 if the lifted finger was index 0,
     * and to index 0 otherwise.
     */
    private void onPointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex == 0 ? 1 : 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Each step calls scrollTo, which fires onScrollChanged and so updates the header every
        // frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The list fills the area inside the padding exactly. The header gets the full width and
        // an unspecified height, so it takes its natural height, which is kept as the pull limit.
        recyclerView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));

        headerView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits wholly above the top edge and shows only at a negative scroll offset.
        // Both children are placed from 0,0 whatever the padding.
        headerView.layout(0, -headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), 0);

        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
    }

    private void animateScrollTo(float y, int duration) {
        // Starting from the current Y lets a new target take over mid-animation without a jump.
        scroller.startScroll(0, scroller.getCurrY(), 0, (int) y - scroller.getCurrY(), duration);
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

    //上拉加载结束
    @Override
    public void finishLoading(boolean hasMore) {
        loadingMore = false;
        verticalRefreshListener.onLoadFinished(hasMore);
    }

    /**
     * Child requests are neither acted on nor passed to ancestors, so the RecyclerView cannot stop
     * this layout from intercepting.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public final void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public final void setOnVerticalRefreshListener(IVerticalRefreshListener listener) {
        this.verticalRefreshListener = listener;
    }

    //进行ItemAnimator的初始化封装
    public final void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    @Override
    public final void smoothScrollToPosition(int pos) {
        RecyclerView.State state = new RecyclerView.State();

        layoutManager.smoothScrollWithSpeed(recyclerView, state, pos, 1.0f);
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final void setPreLoad(int preLoad) {
        preLoadCount = preLoad;
    }

    public final void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;

        // setEmptyView calls bindViews again, so the adapter and the empty view can be set in
        // either order. emptyView is null here if none has been set.
        this.adapter.bindViews(emptyView, this);

        recyclerView.setAdapter(adapter);
    }

    public <T extends BaseCardView> T findCardView(int i) {
        // For a position that is not laid out, findViewByPosition returns null and getTag throws,
        // which the catch turns into null. The cast is unchecked, so a wrong T fails only at the
        // caller.
        View itemView = layoutManager.findViewByPosition(i);

        try {
            T cardView = (T) itemView.getTag(R.id.base_activity_rootview);
            return cardView;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 完成即还原松开重新加载，同时还原初始化状态
     *
     * @param duration 多少毫秒恢复原来状态
     */
    private void setComplete(final int duration) {
        // A repeated completion is ignored. From loading, 加载完成 shows for duration, then the header
        // collapses over duration while a second timer restores state 0. With 500, the layout is
        // idle about 1000 ms after the call.
        if (refreshState == 2) {
            return;
        }

        if (refreshState == 1) {
            setState(2);

            BaseActivity baseActivity = ((BaseActivity) getContext());
            baseActivity.netUtil.getHandler().postDelayedIfNotCancelled(new Runnable() {
                @Override
                public void run() {
                    animateScrollTo(0, duration);

                    delayResetState(duration);
                }
            }, duration);

        } else {
            animateScrollTo(0, duration);

            delayResetState(duration);
        }
    }

    private void setLoading(int duration) {
        setState(1);
        animateScrollTo(-headerView.getLockHeight(), duration);
    }

    private boolean isBusy() {
        return refreshState != 0;
    }

    /**
     * The state stays non-zero until this timer runs, so no new pull can start while the header
     * collapses.
     */
    private void delayResetState(int duration) {
        BaseActivity baseActivity = ((BaseActivity) getContext());
        baseActivity.netUtil.getHandler().postDelayedIfNotCancelled(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, duration);
    }

    private void setState(int state) {
        refreshState = state;
        notifyStateChanged(state);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only a BaseActivity context does anything here. true opens the header at the lock height
        // 500 ms later without calling onRefresh. false cancels a pending open and collapses the
        // header, so true followed by false within 500 ms never shows loading.
        if (getContext() instanceof BaseActivity) {
            if (refreshing) {
                ((BaseActivity) getContext()).netUtil.getHandler().postDelayedIfNotCancelled(loadingTask, 500);
            } else {
                ((BaseActivity) getContext()).netUtil.getHandler().removeCallbacks(loadingTask);
                setComplete(500);
            }
        }
    }

    private class LoadingTask implements Runnable {
        @Override
        public void run() {
            setLoading(0);
        }
    }

    //============================刷新加载的回调设置=========================================================

    private void notifyStateChanged(int state) {
        // The offset is negated so that a state change redraws the header at its current pull
        // distance.
        dispatchRefreshProgress(state, -scroller.getCurrY());
    }

    private void dispatchRefreshProgress(int state, float y) {
        for (IRefreshLayoutHeaderListener listener : headerListeners) {
            if (listener == null) {
                headerListeners.remove(listener);
                continue;
            }

            listener.onRefreshProgress(y, state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // t is negative while the header shows, so -t is the visible pull distance.
        dispatchRefreshProgress(refreshState, -t);
    }

    //==============================canScrollUp+RecycleView的回调处理(主要针对上拉加载)=======================================

    /**
     * 列表能否继续向上滚动，能滚动时不拦截下拉刷新
     */
    public boolean canScrollUp() {
        // Direction -1 asks whether the list can still scroll toward its top. Any listener that
        // answers true also blocks the pull.
        return ViewCompat.canScrollVertically(recyclerView, -1) || canScrollByListeners();
    }

    //由外部监听器判断能否滚动
    private boolean canScrollByListeners() {
        if (canScrollListeners.size() == 0) {
            return false;
        }
        for (IJustifyCanScrollListener listener : canScrollListeners) {
            if (listener != null && listener.canScroll()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 距离底部不足preLoadCount条时触发上拉加载，加载中超过15s可再次触发
     */
    public void checkLoadMore() {
        long downCurrent = System.currentTimeMillis();
        // With preLoadCount 3 and 20 items, lastPos reaches 20 once findLastVisibleItemPosition
        // returns 17.
        int lastPos = layoutManager.findLastVisibleItemPosition() + preLoadCount;
        int totalItemCount = adapter.getItemCount();
        // Loading is due when the last visible position plus preLoadCount reaches the item count
        // and hasMoreItems() returns false. While loadingMore is set, a further stop repeats
        // onLoadMore only after more than 15000 ms have passed, for example at 16 s after a call
        // at 0 s.
        boolean isLoadMore = (lastPos >= totalItemCount) && !adapter.hasMoreItems();
        if (isLoadMore) {
            if (!loadingMore) {
                lastLoadTime = System.currentTimeMillis();
                loadingMore = true;
                verticalRefreshListener.onLoadMore();
            } else {
                if (downCurrent - lastLoadTime > 15000) {

                    lastLoadTime = System.currentTimeMillis();
                    loadingMore = true;
                    verticalRefreshListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init registers it.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Loading is checked once per stop, not on every scrolled pixel.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滚动停止时检测上拉加载
                checkLoadMore();
            }

            verticalRefreshListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            verticalRefreshListener.onScrolled(recyclerView, dx, dy);
        }
    };

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View v) {
        // The empty view is bound at once only if an adapter exists. Otherwise setAdapter binds it
        // later.
        emptyView = v;
        if (adapter != null) {
            adapter.bindViews(emptyView, this);
        }
    }

}
