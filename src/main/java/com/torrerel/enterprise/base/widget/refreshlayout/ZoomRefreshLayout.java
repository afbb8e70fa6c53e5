/*
 * A ViewGroup that hosts one vertical RecyclerView and turns a downward pull at the top of the
 * list into an offset reported to header listeners. onInterceptTouchEvent claims a gesture only
 * after it passes the touch slop while the list cannot scroll up and the state is NORMAL.
 * onTouchEvent then scales the movement into an offset capped at maxScroll. On release the layout
 * either enters refresh and calls onRefresh, or animates back through setComplete. The class also
 * implements RefreshController, so ItemAdapter.applyData can stop the refresh, freeze layout and
 * clear the load-more flag, while a scroll listener requests more rows when the list idles near
 * its end.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;

public class ZoomRefreshLayout extends ViewGroup implements RefreshController {


    public interface IJustifyCanScrollListener{
        /**
         * @return whether the content can still scroll up, which keeps the layout from starting a pull
         */
        boolean canScrollUp();
    }


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter adapter;
    private View emptyView;

    /**
     * maxScroll caps the drag offset and maxScrollRefresh is the release offset that starts a
     * refresh; both are dp values converted to pixels at construction.
     */
    private int maxScroll = DensityUtils.dp2px(200.0F);
    private int maxScrollRefresh = DensityUtils.dp2px(120.0F);
    /**
     * Filled from ViewConfiguration in init; a pull starts only after moving farther than this.
     */
    private int touchSlop = 0;

    private RefreshRunnable refreshRunnable;
    /**
     * One of STATE_NORMAL, STATE_REFRESH or STATE_COMPLETE; it is passed to header listeners with
     * every offset.
     */
    private int state = STATE_NORMAL;
    private boolean dragging = false;
    private float dragStartY;
    private float touchStartY;
    /**
     * Offset already reached when a second pointer takes over; it is added to the new pointer's
     * scaled movement.
     */
    private int baseOffset = 0;
    /**
     * Last offset dispatched; animations start from it, and release handling decides between
     * refresh and reset from it.
     */
    private float currentOffset;
    private int actionPointerIndex = 0;
    private boolean allowDragged = true;
    /**
     * -1 means no tracked pointer, and touch handling then bails out.
     */
    private int activePointerId = -1;
    /**
     * True from a load-more request until finishLoading.
     */
    private boolean loadingMore = false;
    private boolean disallowIntercept;
    /**
     * Number of rows before the end at which load-more triggers.
     */
    private int preLoad = 10;
    private ArrayList<IJustifyCanScrollListener> canScrollListeners = new ArrayList<>();
    /**
     * No-op default, so callbacks can be invoked before a listener is set.
     */
    private IVerticalRefreshListener verticalRefreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
        }

        @Override
        public void onLoadFinished(boolean hasMore) {
        }

        @Override
        public void onLoadMore() {
        }
    };
    /**
     * Millisecond timestamp of the latest load-more request.
     */
    private long lastLoadMoreTime = 0L;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // When idle near the end of the list, request more; a pending request is repeated after 15 s
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + preLoad >= view.getAdapter().getItemCount()
                    && !adapter.hasMoreItems()) {
                // Example: preLoad 10 and 50 items with the last visible row at 40 gives 50 >= 50,
                // so a request is made unless one is pending. The condition also needs
                // hasMoreItems to be false.
                if (!loadingMore) {
                    lastLoadMoreTime = System.currentTimeMillis();
                    loadingMore = true;
                    verticalRefreshListener.onLoadMore();
                } else if (System.currentTimeMillis() - lastLoadMoreTime > 15000L) {
                    lastLoadMoreTime = System.currentTimeMillis();
                    loadingMore = true;
                    verticalRefreshListener.onLoadMore();
                }
            }
            // Forwarded on every state change, whether or not a load was requested.
            verticalRefreshListener.onScrollStateChanged(view, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            verticalRefreshListener.onScrolled(view, dx, dy);
        }
    };

    public ZoomRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZoomRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public ZoomRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getMaxScroll() {
        return this.maxScroll;
    }

    public void setMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }

    public int getMaxScrollRefresh() {
        return this.maxScrollRefresh;
    }

    public void setMaxScrollRefresh(int max) {
        this.maxScrollRefresh = max;
    }

    private boolean isBusy() {
        return this.state != STATE_NORMAL;
    }

    public void setAllowDragged(boolean allowDragged) {
        this.allowDragged = allowDragged;
    }


    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    private ArrayList<IRefreshLayoutHeaderListener> headerListeners;

    /**
     * Inflates the RecyclerView from a layout resource and adds it as the child that onMeasure and
     * onLayout size and place. It wires a vertical LinearLayoutManager and the load-more scroll
     * listener.
     */
    private void init(Context context) {
        this.headerListeners = new ArrayList<>();
        this.refreshRunnable = new RefreshRunnable();
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        this.recyclerView = (RecyclerView) inflater.inflate(R.layout.vertical_recycler_view, null);
        addView(this.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(context);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        ViewCompat.setNestedScrollingEnabled(this, true);
        // Lets this ViewGroup's own onDraw run.
        setWillNotDraw(false);
    }

    /**
     * Moves the offset from start to end linearly on the interpolated time, dispatching each frame
     * with the current state: start 120, end 0 and time 0.25 give 90.
     */
    class OffsetAnimation extends Animation {
        private float startOffset;
        private float endOffset;

        public OffsetAnimation(float start, float end) {
            this.startOffset = start;
            this.endOffset = end;
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ZoomRefreshLayout.this.dispatchOffset(state, (this.endOffset - this.startOffset)
                    * interpolatedTime + this.startOffset);
            if (interpolatedTime >= 1.0f) {
                cancel();
            }
        }
    }

    /**
     * Starts from currentOffset, so an interrupted drag or animation continues from where it is.
     */
    private void animateOffset(float end, int duration) {
        OffsetAnimation animation = new OffsetAnimation(currentOffset, end);
        animation.setDuration(duration);
        animation.setInterpolator(new OvershootInterpolator());
        startAnimation(animation);
    }

    @Override
    public void freezeLayout() {
        this.recyclerView.setLayoutFrozen(true);
    }

    @Override
    public void unfreezeLayout() {
        this.recyclerView.setLayoutFrozen(false);
    }

    /**
     * Clears the pending load-more flag, so the scroll listener may request again at once.
     */
    @Override
    public void finishLoading(boolean hasMore) {
        this.loadingMore = false;
        this.verticalRefreshListener.onLoadFinished(hasMore);
    }


    public final void setOnVerticalRefreshListener(IVerticalRefreshListener onVerticalRefreshListener) {
        this.verticalRefreshListener = onVerticalRefreshListener;
    }


    public final void setItemAnimator(RecyclerView.ItemAnimator animator) {
        this.recyclerView.setItemAnimator(animator);
    }

    @Override
    public final void scrollToPositionWithOffset(int position, int offset) {
        // Stops any running fling first, so it does not move the list after the jump.
        this.recyclerView.stopScroll();
        this.layoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public final void smoothScrollToPosition(int position) {
        this.layoutManager.smoothScrollToPosition(this.recyclerView, new RecyclerView.State(), position);
    }

    public final LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final void setPreLoad(int preLoad) {
        this.preLoad = preLoad;
    }

    /**
     * Gives the adapter the empty view and this layout as the pair to switch. emptyView may still
     * be null here, in which case setEmptyView rebinds later.
     */
    public final void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        this.adapter.bindViews(this.emptyView, this);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Posted by setRefreshing(true) with a 500 ms delay, and removed if refreshing is turned off
     * first.
     */
    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            startRefresh();
        }
    }

    /**
     * Only changes state and tells header listeners; it does not call onRefresh.
     */
    private void startRefresh() {
        setState(STATE_REFRESH);
    }

    /**
     * Example with delay 500 from REFRESH: the state becomes COMPLETE now, the offset animates to
     * 0 between 500 and 1000 ms, and NORMAL returns at 1000 ms. From NORMAL the animation starts
     * at once and NORMAL is set at 500 ms. Calls made while COMPLETE are ignored, so repeated
     * stops do not stack timers.
     */
    private void setComplete(final int delay) {
        if (this.state == STATE_COMPLETE) {
            return;
        }
        if (this.state == STATE_REFRESH) {
            setState(STATE_COMPLETE);
            postDelayed(() -> {
                animateOffset(0, delay);
                resetStateAfter(delay);
            }, delay);
        } else {//还没开始加载数据就已经完成了
            animateOffset(0, delay);
            resetStateAfter(delay);
        }

    }

    private void resetStateAfter(int delay) {
        postDelayed(() -> setState(STATE_NORMAL), delay);
    }

    /**
     * Each state change re-dispatches the current offset, so header listeners see the new state at
     * once.
     */
    private void setState(int state) {
        this.state = state;
        notifyState(state);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The delay runs on the host BaseActivity's handler; any other context makes this a no-op.
        if (!(getContext() instanceof BaseActivity)) {
            return;
        }
        // Refresh state is entered 500 ms later, so an early stop removes it before header
        // listeners see it; the stop then goes through setComplete.
        if (refreshing) {
            ((BaseActivity) getContext()).netUtil.getHandler().postDelayed(refreshRunnable, 500);
        } else {
            ((BaseActivity) getContext()).netUtil.getHandler().removeCallbacks(refreshRunnable);
            setComplete(500);
        }
    }

    /**
     * The child gets exactly this view's measured size less padding.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.recyclerView.measure(MeasureSpec.makeMeasureSpec(
                (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(((getMeasuredHeight() - getPaddingTop()) -
                        getPaddingBottom()), MeasureSpec.EXACTLY));
    }

    /**
     * Places the child at the padding origin; the pull offset goes to listeners and does not move
     * the child here.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + recyclerView.getMeasuredWidth(),
                getPaddingTop() + this.recyclerView.getMeasuredHeight());
    }

    /**
     * Direction -1 asks whether the list can still scroll toward its top; if it can, the gesture
     * belongs to the list and no pull starts.
     */
    public boolean canScroll() {
        return ViewCompat.canScrollVertically(this.recyclerView, -1) || canScrollByListeners();
    }

    /**
     * ORs the answers of every non-null listener; with none registered the answer is false.
     */
    private boolean canScrollByListeners(){
        if(canScrollListeners.size() == 0){
            return false;
        }
        boolean b = false;
        for(IJustifyCanScrollListener l : canScrollListeners){
            if(l != null) {
                b = b || l.canScrollUp();
            }
        }
        return b;
    }

    /**
     * Does not call the ViewGroup implementation, so a child's request never stops this layout's
     * interception.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (disallowIntercept && event.getAction() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        int action = event.getAction();
        // Any veto resets touchStartY to 0, which ACTION_MOVE treats as unset.
        if (!isEnabled() || disallowIntercept || canScroll() || isBusy() || !allowDragged) {
            this.touchStartY = 0;
            return false;
        }

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                // Tracks the first pointer; a y of -1 means it could not be found in the event.
                activePointerId = event.getPointerId(0);
                dragging = false;
                baseOffset = 0;
                final float y = getPointerY(event, activePointerId);
                if (y == -1) {
                    return false;
                }

                touchStartY = y;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (activePointerId == -1) {
                    return false;
                }

                final float y = getPointerY(event, activePointerId);

                if (y == -1) {
                    return false;
                }

                // 0 marks an unset start, for example after a veto mid-gesture, so the first move
                // becomes the start.
                if (touchStartY == 0) {
                    touchStartY = y;
                }
                float diff = y - touchStartY;

                // Example: touchStartY 100, slop 8 and y 109 give a diff of 9, so dragging starts
                // with dragStartY 108. The offset is then measured from the slop boundary and
                // begins near 0 instead of jumping by the slop. Only downward moves count.
                if (diff > touchSlop && !dragging) {
                    dragStartY = touchStartY + touchSlop;
                    dragging = true;
                }

                break;
            }
        }

        // Returning true takes the gesture from the RecyclerView and routes later events to
        // onTouchEvent.
        return dragging;

    }


    public boolean onTouchEvent(MotionEvent event) {
        if (disallowIntercept && event.getAction() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }

        if (!isEnabled() || disallowIntercept || canScroll()) {
            return false;
        }

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_POINTER_DOWN: {
                // Continue the drag with the new pointer from the current offset
                actionPointerIndex = event.getActionIndex();
                // baseOffset ends equal to currentOffset and dragStartY moves to the new pointer,
                // so its movement adds to the offset already reached: at offset 80, a new pointer
                // moving 50 px gives 80 + 40 = 120.
                activePointerId = event.getPointerId(actionPointerIndex);
                dragStartY = event.getY(actionPointerIndex);
                baseOffset += currentOffset - baseOffset;
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final float y = getPointerY(event, activePointerId);
                float diff = y - dragStartY;
                // Movement is damped by 0.8: with baseOffset 0, moving 100 px past dragStartY
                // gives 80. Non-positive offsets are not dispatched, and values above maxScroll
                // are clamped to it.
                float offset = diff * 0.8f + baseOffset;

                if (dragging) {
                    if (offset > 0 && offset <= maxScroll) {
                        dispatchOffset(state, offset);
                    } else if (offset > maxScroll) {
                        dispatchOffset(state, maxScroll);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // With no tracked pointer there is no drag to finish.
                if (activePointerId == -1) {
                    return false;
                }


                // A release at or beyond maxScrollRefresh starts a refresh and notifies the
                // listener; a shorter pull springs back through setComplete.
                if (currentOffset > 0) {

                    if (currentOffset >= maxScrollRefresh) {
                        startRefresh();
                        verticalRefreshListener.onRefresh();

                    } else {
                        setComplete(500);
                    }

                }
                // Resets tracking, so the next gesture repeats the slop check from a fresh start.
                dragging = false;
                touchStartY = 0;

                activePointerId = -1;

                return false;

            }

        }

        // Other events are consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Returns -1 when the pointer id is not in this event, and callers treat that as a failed
     * lookup.
     */
    private float getPointerY(MotionEvent event, int pointerId) {

        int index = event.findPointerIndex(pointerId);
        if (index < 0) {
            return -1;
        }

        return MotionEventCompat.getY(event, index);
    }

    private void notifyState(int state) {
        dispatchOffset(state, currentOffset);
    }

    /**
     * Records the offset before notifying, so animations and release handling read the latest
     * value; each listener gets the offset and the state.
     */
    private void dispatchOffset(int state, float offset) {
        this.currentOffset = offset;
        for (IRefreshLayoutHeaderListener listener : headerListeners) {
            if (listener == null) {
                headerListeners.remove(listener);
                continue;
            }
            listener.onRefreshProgress(offset, state);
        }
    }

    /**
     * NORMAL accepts pulls; REFRESH and COMPLETE make isBusy true.
     */
    private final static int STATE_NORMAL = 0;
    private final static int STATE_REFRESH = 1;
    private final static int STATE_COMPLETE = 2;


    public View getEmptyView() {
        return this.emptyView;
    }

    /**
     * Rebinds only if an adapter is already set; otherwise setAdapter passes this view later.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (this.adapter != null) {
            this.adapter.bindViews(this.emptyView, this);
        }
    }

}
