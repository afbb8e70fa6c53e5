/*
 * Adapter for the share list: it holds UIConversation items, each shown in its own cell.
 */
package com.torrerel.enterprise.rongyun.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.rongyun.view.RongyunShareCellView;

import io.rong.imkit.model.UIConversation;

public class RongyunShareAdapter extends ItemAdapter<UIConversation> {

    public RongyunShareAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }

    /**
     * Every row, whatever its view type, is drawn by a new RongyunShareCellView.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new RongyunShareCellView(context);
    }
}
