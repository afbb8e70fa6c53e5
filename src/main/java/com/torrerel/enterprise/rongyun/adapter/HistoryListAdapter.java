/*
 * Adapter for the history list: it holds RongIM Conversation items, set by HistoryListActivity.
 */
package com.torrerel.enterprise.rongyun.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.rongyun.view.HistoryListCellView;

import io.rong.imlib.model.Conversation;

public class HistoryListAdapter extends ItemAdapter<Conversation> {

    public HistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }

    /**
     * Every row, whatever its view type, is drawn by a new HistoryListCellView.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new HistoryListCellView(context);
    }
}
