package com.torrerel.enterprise.bcapply.view.marquee;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a MarqueeLayout: each item is shown in a view inflated from getItemLayoutId() and
 * filled by bindView().
 */
public abstract class MarqueeAdapter<T> {
    private final List<T> data;
    private MarqueeLayout layout;

    public MarqueeAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public abstract int getItemLayoutId();

    public abstract void bindView(View view, int position, T item);

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /** Rebuilds the views of the layout that shows this adapter. */
    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    void attach(MarqueeLayout layout) {
        this.layout = layout;
    }
}
