/*
 * Draws a vertical picker from an adapter's item views without adding them as children. Each frame
 * it fetches the views around currentItem, measures and lays them out at one item height, and
 * paints them shifted by scrollingOffset. A GestureDetector turns drags straight into doScroll
 * calls. Flings start a Scroller, and flingRunnable drains it on animation frames into doScroll.
 * doScroll keeps scrollingOffset within about one item by passing whole items into currentItem;
 * justify then animates the rest to zero through the same runnable, and finishScrolling ends the
 * scroll for listeners.
 */
package com.torrerel.commonbase.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torrerel.commonbase.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows a few items of its adapter with the current one in the middle between
 * two lines. Dragging or flinging moves the items; when they stop, the nearest item becomes the
 * current one.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int LINE_COLOR = 0xFFE5E5E5;
    /**
     * Duration in milliseconds of the settling scroll started by justify.
     */
    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    /** How far the items are moved from rest, in pixels; positive shows earlier items. */
    private int scrollingOffset;
    /**
     * True between startScrolling and finishScrolling, so that scrolling listeners hear one start
     * and one finish per scroll.
     */
    private boolean scrollingPerformed;
    /**
     * Cached item height in pixels; 0 means it must be measured again by getItemHeight.
     */
    private int itemHeight;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Item views cached by adapter index and handed back to the adapter as convertView for reuse.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Previous Scroller position. Each frame feeds only the difference since the last frame into
     * doScroll.
     */
    private int lastScrollY;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may now belong to other items, so they are dropped. A current item past
            // the new end moves to the last index, or to 0 when the list is empty, without telling
            // the changing listeners.
            itemViews.clear();
            if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Serves both flings and justify's settling scroll. When a fling ends, justify runs;
            // when the settling scroll ends, justify runs again, finds the offset at 0 and
            // finishes.
            if (scroller.computeScrollOffset()) {
                int currentY = scroller.getCurrY();
                int delta = currentY - lastScrollY;
                lastScrollY = currentY;
                if (delta != 0) {
                    doScroll(delta);
                }
                if (scroller.isFinished()) {
                    justify();
                } else {
                    postOnAnimation(this);
                }
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        linePaint.setColor(LINE_COLOR);
        // The line width is the screen density in pixels but never under 1: 2px at density 2.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling or settle stops it at once and cancels the pending frame,
                // so the finger takes over from the current position.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    removeCallbacks(flingRunnable);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous Y minus the current Y, so it is negated. A finger
                // moving down gives a positive delta, which shows earlier items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling starts at 0 with almost unbounded limits. Only the relative movement,
                // via lastScrollY, matters.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(flingRunnable);
                return true;
            }
        });
    }

    // ---- adapter and items ----

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering stops changes in the old adapter from reaching this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemViews.clear();
        // Forces the next getItemHeight to measure an item from the new adapter.
        itemHeight = 0;
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item current; out of range it is clamped, or wrapped on a cyclic wheel. Changing
     * listeners hear of a change.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Wraps onto the wheel: with 10 items, -1 becomes 9 and 23 becomes 3. On a plain
                // wheel the same inputs clamp to 0 and 9.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A new current item sits at rest, so any scroll offset is dropped; doScroll saves and
            // restores the offset around this call.
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    // ---- listeners ----

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterating a copy lets a listener add or remove listeners from within its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    // ---- scrolling ----

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Moves the items by delta pixels, passing whole items on to the current item. */
    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        scrollingOffset += delta;
        // Integer division counts only whole items passed. With height 40, an offset of 90 moves 2
        // items and keeps 10 px.
        int itemsMoved = scrollingOffset / height;
        int target = currentItem - itemsMoved;
        int count = viewAdapter.getItemsCount();
        if (!cyclic) {
            if (target < 0) {
                // Without wrapping, the first item stops the scroll at most half an item past its
                // resting place. With height 40, current item 1 and offset 90, this moves 1 item,
                // caps the offset at 60 and leaves 20.
                itemsMoved = currentItem;
                target = 0;
                scrollingOffset = Math.min(scrollingOffset, height / 2 + itemsMoved * height);
            } else if (target >= count) {
                // Mirror case at the last item: the offset cannot go more than half an item past
                // it in the negative direction.
                itemsMoved = currentItem - count + 1;
                target = count - 1;
                scrollingOffset = Math.max(scrollingOffset, -height / 2 + itemsMoved * height);
            }
        }
        // The offset is saved because setCurrentItem resets it to 0.
        int offset = scrollingOffset;
        if (target != currentItem) {
            setCurrentItem(target);
        }
        scrollingOffset = offset - itemsMoved * height;
        invalidate();
    }

    /** Brings the items back to rest on the nearest item. */
    private void justify() {
        int height = getItemHeight();
        int offset = scrollingOffset;
        // Picks the nearer resting place. With height 40, an offset of 25 becomes -15: scrolling
        // 15 more px passes one more item and lands on the previous item.
        if (Math.abs(offset) > height / 2) {
            offset = offset < 0 ? offset + height : offset - height;
        }
        // A remainder inside one item is animated away. Otherwise the offset is set to 0 at once
        // and the scroll ends.
        if (offset != 0 && Math.abs(offset) < height) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
            postOnAnimation(flingRunnable);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Stops an enclosing scrolling parent from taking over the gesture once the finger
            // moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // A lift or cancel with no fling running settles the wheel here; after a fling,
        // flingRunnable calls justify instead.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return handled || super.onTouchEvent(event);
    }

    // ---- measuring and drawing ----

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // The height comes from the current item's view measured at the view's width, or at the
        // screen width before layout. If no item view can be had, 40dp is used.
        View item = itemView(currentItem);
        if (item != null) {
            measureItem(item, getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
            itemHeight = item.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    private void measureItem(View item, int width) {
        item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /** The view of an item index, wrapped on a cyclic wheel; null outside the items. */
    private View itemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        View view = viewAdapter.getItem(index, itemViews.get(index), null);
        if (view != null) {
            // Items without layout params get full-width, content-height params.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Clearing the cache makes each measure pass use the current adapter and width. At 80px
        // per item and 5 visible items, the wanted height is 400px plus padding.
        itemHeight = 0;
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        // Top of the middle slot; the two lines drawn at the end mark this slot.
        int centerTop = (getHeight() - height) / 2;
        // One extra item on each side fills the edges while scrolling. For 5 visible items, half
        // is 3 and indices from -3 to +3 around the current item are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            View item = itemView(currentItem + i);
            if (item == null) {
                continue;
            }
            measureItem(item, getWidth());
            item.layout(0, 0, getWidth(), height);
            int top = centerTop + i * height + scrollingOffset;
            // Fades items with distance from the centre. With height 80 and half 3, an item one
            // slot away at rest has distance 1/3 and alpha about 0.67, while the farthest one
            // stays at 0.25.
            float distance = Math.abs(top - centerTop) / (float) (height * half);
            canvas.save();
            canvas.translate(0, top);
            item.setAlpha(Math.max(0.25f, 1f - distance));
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }
}
