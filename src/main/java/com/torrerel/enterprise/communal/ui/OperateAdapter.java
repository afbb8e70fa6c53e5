/*
 * Builds OperateCardView rows for untyped items and sets each card's loading state from its place
 * in the list rather than from its model.
 */
package com.torrerel.enterprise.communal.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.communal.widget.OperateCardView;

/**
 *  Description：操作消息card适配器
 */

public class OperateAdapter extends ItemAdapter<Object> {

    public OperateAdapter(Context context){
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new OperateCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object model) {
        // count turns the zero-based position into a one-based index, so both flags are true only
        // for the last row: with 5 items, position 4 gives count 5.
        int count = position+1;
        cardView.setLoadingState(count == getItemCount(),count == getItemCount());
    }
}
