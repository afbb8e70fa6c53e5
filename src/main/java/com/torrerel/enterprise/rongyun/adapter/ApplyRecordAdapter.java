/*
 * Adapter for the apply record list: it holds ApplyRecordVM items, set by ApplyRecordActivity from
 * its records list.
 */
package com.torrerel.enterprise.rongyun.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.rongyun.view.ApplyRecordCellView;
import com.torrerel.enterprise.rongyun.viewmodel.ApplyRecordVM;

public class ApplyRecordAdapter extends ItemAdapter<ApplyRecordVM> {

    public ApplyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }

    /**
     * Every row, whatever its view type, is drawn by a new ApplyRecordCellView.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ApplyRecordCellView(context);
    }
}
