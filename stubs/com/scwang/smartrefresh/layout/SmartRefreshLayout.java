// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a layout that shows a header when its
// content is pulled down past its top and a footer when pulled up past its end, and calls its refresh
// and load-more listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Children: one content view, and optionally a RefreshHeader and a RefreshFooter view; a missing
 * header or footer comes from the default creators. The content moves by the pulled distance
 * (the spinner); past the header's (footer's) height a release starts a refresh (load-more), which
 * holds the header (footer) in view until finishRefresh (finishLoadMore).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Pulled distance is this fraction of the finger's. */
    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreator defaultHeaderCreator;
    private static DefaultRefreshFooterCreator defaultFooterCreator;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View contentView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableLoadMoreWhenContentNotFull = true;

    private RefreshState state = RefreshState.None;
    private int spinner;
    /**
     * This kernel does nothing, so a header or footer that asks it to move the spinner or change
     * the state has no effect here, unlike the kernel the library hands over.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;
    private float downY;
    private float downSpinner;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        defaultHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        defaultFooterCreator = creator;
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && refreshFooter == null) {
                refreshFooter = (RefreshFooter) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        watchContentEnd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshInternal)) {
                    contentView = child;
                    watchContentEnd();
                    break;
                }
            }
        }
        // With no creator set, no header or footer is added and the matching pull does nothing;
        // the library falls back to its own default header and footer.
        if (refreshHeader == null && defaultHeaderCreator != null) {
            setRefreshHeader(defaultHeaderCreator.createRefreshHeader(getContext(), this));
        }
        if (refreshFooter == null && defaultFooterCreator != null) {
            setRefreshFooter(defaultFooterCreator.createRefreshFooter(getContext(), this));
        }
    }

    /** With auto load-more, a list scrolled to its end starts loading the next page. */
    private void watchContentEnd() {
        // Auto load-more has no off switch here, unlike the library's setEnableAutoLoadMore, and
        // only a RecyclerView content triggers it.
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private void setRefreshHeader(@NonNull RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        addInternal(header);
    }

    private void setRefreshFooter(@NonNull RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        addInternal(footer);
    }

    private void addInternal(RefreshInternal internal) {
        View view = internal.getView();
        if (view.getParent() != this) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addView(view, params);
        }
        requestLayout();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = MeasureSpec.makeMeasureSpec(
                    Math.max(0, innerWidth - params.leftMargin - params.rightMargin), MeasureSpec.EXACTLY);
            int childHeight;
            if (child == contentView) {
                childHeight = MeasureSpec.makeMeasureSpec(
                        Math.max(0, innerHeight - params.topMargin - params.bottomMargin), MeasureSpec.EXACTLY);
            } else if (params.height > 0) {
                childHeight = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top + spinner;
        if (contentView != null && contentView.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) contentView.getLayoutParams();
            int contentTop = top + params.topMargin + spinner;
            contentView.layout(left + params.leftMargin, contentTop,
                    left + params.leftMargin + contentView.getMeasuredWidth(), contentTop + contentView.getMeasuredHeight());
            contentBottom = contentTop + contentView.getMeasuredHeight() + params.bottomMargin;
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            int headerBottom = top + spinner;
            header.layout(left, headerBottom - header.getMeasuredHeight(), left + header.getMeasuredWidth(), headerBottom);
        }
        if (refreshFooter != null) {
            View footer = refreshFooter.getView();
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        return refreshHeader == null ? 0 : refreshHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return refreshFooter == null ? 0 : refreshFooter.getView().getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (refreshHeader != null) {
            refreshHeader.onInitialized(kernel, headerHeight(), headerHeight() * 2);
        }
        if (refreshFooter != null) {
            refreshFooter.onInitialized(kernel, footerHeight(), footerHeight() * 2);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- dragging ----

    private boolean canRefresh() {
        return refreshHeader != null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && refreshFooter != null;
    }

    private boolean contentAtTop() {
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean contentAtEnd() {
        return contentView == null || !contentView.canScrollVertically(1);
    }

    private boolean busy() {
        return state == RefreshState.Refreshing || state == RefreshState.Loading
                || state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Drags are caught only through touch interception; nested scrolling from the content,
        // which the library also takes, is not handled here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSpinner = spinner;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (busy()) {
                    return false;
                }
                float dy = event.getY() - downY;
                if (dy > touchSlop && canRefresh() && contentAtTop()) {
                    dragging = true;
                } else if (dy < -touchSlop && canLoadMore() && contentAtEnd()
                        && (enableLoadMoreWhenContentNotFull || contentView == null || contentView.canScrollVertically(-1))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSpinner = spinner;
                return !busy();
            case MotionEvent.ACTION_MOVE:
                if (busy()) {
                    return false;
                }
                // The pull is a straight half of the finger's travel with no limit; the library
                // damps it once it passes the header or footer height.
                int offset = (int) (downSpinner + (event.getY() - downY) * DRAG_RATE);
                if (offset > 0 && !canRefresh() || offset < 0 && !canLoadMore()) {
                    offset = 0;
                }
                dragging = true;
                moveSpinner(offset, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Every spinner change, on drag, release or finish, is a single jump to the new offset here;
     * the library animates the spinner back to rest and out to the header or footer height.
     */
    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        if (offset > 0 && refreshHeader != null) {
            int height = headerHeight();
            refreshHeader.onMoving(isDragging, height == 0 ? 0 : offset * 1f / height, offset, height, height * 2);
            if (isDragging) {
                notifyStateChanged(height > 0 && offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        } else if (offset < 0 && refreshFooter != null) {
            int height = footerHeight();
            refreshFooter.onMoving(isDragging, height == 0 ? 0 : -offset * 1f / height, -offset, height, height * 2);
            if (isDragging) {
                notifyStateChanged(height > 0 && -offset >= height ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        requestLayout();
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefreshing();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoading();
        } else if (!busy()) {
            if (state == RefreshState.PullDownToRefresh) {
                notifyStateChanged(RefreshState.PullDownCanceled);
            } else if (state == RefreshState.PullUpToLoad) {
                notifyStateChanged(RefreshState.PullUpCanceled);
            }
            moveSpinner(0, false);
            notifyStateChanged(RefreshState.None);
        }
    }

    private void notifyStateChanged(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    private void startRefreshing() {
        int height = headerHeight();
        notifyStateChanged(RefreshState.RefreshReleased);
        if (refreshHeader != null) {
            refreshHeader.onReleased(this, height, height * 2);
        }
        moveSpinner(height, false);
        notifyStateChanged(RefreshState.Refreshing);
        if (refreshHeader != null) {
            refreshHeader.onStartAnimator(this, height, height * 2);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        int height = footerHeight();
        notifyStateChanged(RefreshState.LoadReleased);
        if (refreshFooter != null) {
            refreshFooter.onReleased(this, height, height * 2);
        }
        moveSpinner(-height, false);
        notifyStateChanged(RefreshState.Loading);
        if (refreshFooter != null) {
            refreshFooter.onStartAnimator(this, height, height * 2);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // ---- switches and listeners ----

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on unless setEnableLoadMore has decided it. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    // ---- finishing ----

    /** Lets the header show its finish state for as long as it asks, then hides it. */
    @Override
    public RefreshLayout finishRefresh() {
        // This only waits for the next frame; the library's finishRefresh without arguments also
        // waits out a short minimum since the refresh began.
        post(() -> {
            if (state != RefreshState.Refreshing) {
                return;
            }
            notifyStateChanged(RefreshState.RefreshFinish);
            int stay = refreshHeader == null ? 0 : refreshHeader.onFinish(this, true);
            postDelayed(this::resetSpinner, Math.max(0, stay));
        });
        return this;
    }

    /** Lets the footer show its finish state for as long as it asks, then hides it. */
    @Override
    public RefreshLayout finishLoadMore() {
        // As with finishRefresh, this only waits for the next frame, where the library also keeps
        // a short minimum since loading began.
        post(() -> {
            if (state != RefreshState.Loading) {
                return;
            }
            notifyStateChanged(RefreshState.LoadFinish);
            int stay = refreshFooter == null ? 0 : refreshFooter.onFinish(this, true);
            postDelayed(this::resetSpinner, Math.max(0, stay));
        });
        return this;
    }

    private void resetSpinner() {
        moveSpinner(0, false);
        notifyStateChanged(RefreshState.None);
    }

    /** Shows the footer and calls the load-more listener, as a pull up would. */
    private void autoLoadMore() {
        if (state == RefreshState.None && canLoadMore()) {
            startLoading();
        }
    }
}
