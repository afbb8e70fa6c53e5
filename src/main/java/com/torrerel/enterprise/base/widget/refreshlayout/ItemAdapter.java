/*
 * Keeps a list of models for a RecyclerView and binds each one to a BaseCardView that a subclass
 * builds. Mutators change the list, call notifyDataSetChanged and, except updateItems, recheck the
 * empty state, which switches a bound empty view against the refresh view. The load methods all
 * end in applyData. It either replaces or appends a page, drives a RefreshController through
 * freeze, scroll, finish-loading and stop-refresh, and stores the flag that bindHolder later
 * passes to the last card's loading state.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter<ItemModel> extends RecyclerView.Adapter {

    /**
     * Visitor for updateItems: matches picks models by index and value, and update, a no-op by
     * default, changes each picked model in place.
     */
    public static abstract class ItemUpdater<T> {

        public abstract boolean matches(int index, T model);

        public void update(int index, T model) {

        }
    }

    private View emptyView;
    private View refreshView;

    protected ArrayList<ItemModel> items = new ArrayList<>();

    /**
     * Set by applyData from its hasMore argument; loadDataWithOptions passes true there when the
     * list is null or empty. It is read by bindHolder and by the host's load-more check.
     */
    private boolean hasMore = false;

    public boolean hasMoreItems() {
        return this.hasMore;
    }

    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    protected abstract BaseCardView createCardView(Context context, int viewType);

    public ItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, not a copy. A null argument leaves the current items
     * but still notifies and rechecks the empty state.
     */
    public void setItems(ArrayList<ItemModel> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    public final ArrayList<ItemModel> getItems() {
        return this.items;
    }

    /**
     * Appends in order; a null list returns before any notification.
     */
    public void addItems(List<ItemModel> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    public void addItemsToFront(ArrayList<ItemModel> items) {
        insertItems(0, items);
    }

    /**
     * Inserts one element at a time so order is kept: inserting [a, b] at 2 puts a at 2 and b at
     * 3. Each insertion notifies separately. insertpos must lie between 0 and the current size, or
     * ArrayList.add throws.
     */
    public void insertItems(int insertpos, ArrayList<ItemModel> items) {
        if (items == null) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            insertItem(insertpos + index, items.get(index));
        }
    }

    public void insertItem(int insertpos, ItemModel item) {
        this.items.add(insertpos, item);
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    /**
     * Visits every item once and notifies only once, and only when at least one item matched. The
     * empty state is not rechecked because the count does not change.
     */
    public void updateItems(ItemUpdater<ItemModel> updater) {
        boolean changed = false;
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (updater.matches(i, this.items.get(i))) {
                updater.update(i, this.items.get(i));
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    /**
     * An out-of-range index is ignored without notifying, but the empty state is still rechecked.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.remove(index);
            notifyDataSetChanged();
        }
        updateEmptyState(false);
    }


    public ItemModel getItem(int index) {
        return this.items.get(index);
    }

    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        CardViewHolder holder = new CardViewHolder(createCardView(this.context, viewType));
        return holder;
    }

    protected abstract void bindCardView(int layoutPosition, BaseCardView cardView, Object object);

    /**
     * Position and info go onto the card before bindCardView, so the subclass sees them. The first
     * loading flag marks the last row; the second is true only on the last row while the stored
     * flag is set.
     */
    public void bindHolder(CardViewHolder holder, int position) {
        BaseCardView cardView = holder.cardView;
        cardView.position = position;
        Object data = getItemData(position);
        cardView.setInfo(data);
        cardView.setLoadingState(position + 1 == getItemCount(),
                position + 1 == getItemCount() && this.hasMore);

        bindCardView(position, cardView, data);
    }

    /**
     * Hook for subclasses to bind something other than the raw model at a position.
     */
    protected Object getItemData(int position) {
        return getItem(position);
    }


    /**
     * Called by the host layout; until both views are non-null, updateEmptyState does nothing.
     */
    void bindViews(View emptyView, View refreshView) {
        this.emptyView = emptyView;
        this.refreshView = refreshView;
    }

    /**
     * With no items the empty view shows and the refresh view hides, and the reverse otherwise;
     * nothing happens while loading is true.
     */
    private void updateEmptyState(boolean loading) {
        if (this.emptyView == null || this.refreshView == null || loading) {
            return;
        }
        if (this.items.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.refreshView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.refreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void loadData(boolean isRefresh, int length, RefreshController controller, ArrayList<ItemModel> list) {
        loadDataWithFlag(isRefresh, length, controller, list, false);
    }

    public void loadDataWithFlag(boolean isRefresh, int length, RefreshController controller, ArrayList<ItemModel> list, boolean loading) {
        loadDataWithOptions(isRefresh, length, controller, list, loading, true);
    }

    public void loadDataWithOptions(boolean isRefresh, int length, RefreshController controller, ArrayList<ItemModel> list, boolean loading, boolean scrollToTop) {
        // The page's emptiness becomes applyData's hasMore argument, so a null or empty page
        // stores true.
        applyData(isRefresh, list == null || list.size() == 0, controller, list, loading, scrollToTop);
    }


    /**
     * The caller supplies the emptiness flag directly, and the list never scrolls to the top.
     */
    public void loadDataByEmptiness(boolean isRefresh, boolean empty, RefreshController controller, ArrayList<ItemModel> list, boolean loading) {
        applyData(isRefresh, empty, controller, list, loading, false);
    }

    public void applyData(boolean isRefresh, boolean hasMore, RefreshController controller, ArrayList<ItemModel> list, boolean loading, boolean scrollToTop) {
        // A null list only ends a pull refresh when not loading, and leaves the items and the
        // stored flag untouched.
        if (list == null) {
            if (!loading && isRefresh) {
                controller.setRefreshing(false);
            }
            return;
        }
        this.hasMore = hasMore;
        // A refresh replaces all items between freezeLayout and unfreezeLayout, jumping to
        // position 0 first when asked; otherwise the page is appended.
        if (isRefresh) {

            controller.freezeLayout();

            if (scrollToTop) {
                controller.scrollToPositionWithOffset(0, 0);
            }

            this.items.clear();
            this.items.addAll(list);

            controller.unfreezeLayout();
            notifyDataSetChanged();
            controller.finishLoading(hasMore);
        } else {

            this.items.addAll(list);
            notifyDataSetChanged();
            controller.finishLoading(hasMore);
        }

        // While loading is true, stopping the refresh indicator is left to the caller.
        if (!loading && isRefresh) {
            controller.setRefreshing(false);
        }

        updateEmptyState(loading);

        // For a PullRefreshLayout host, checkLoadMore is posted to the view's message queue rather
        // than called at once.
        if (controller instanceof PullRefreshLayout) {
            final PullRefreshLayout view = (PullRefreshLayout) controller;
            view.post(() -> checkLoadMore(view));
        }
    }

    private static void checkLoadMore(PullRefreshLayout view) {
        view.checkLoadMore();
    }

}
