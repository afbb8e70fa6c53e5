/*
 * Supplies the rows of the payment list: each row is a PayListCardView, and every card gets the
 * same PayListSelectListener that was passed to the constructor, so a selection change on any card
 * is reported to that one listener.
 */
package com.torrerel.enterprise.orders.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.orders.model.PayListModel;
import com.torrerel.enterprise.orders.widget.PayListCardView;
import com.torrerel.enterprise.orders.widget.PayListSelectListener;

/**
 * 支付列表
 */

public class PayListAdapter extends ItemAdapter<PayListModel> {
    /**
     * Set once in the constructor and shared by every card that createCardView builds.
     */
    private PayListSelectListener selectListener;

    public PayListAdapter(Context context, PayListSelectListener listener) {
        super(context);
        selectListener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new PayListCardView(context, selectListener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object itemDate) {
    }
}
