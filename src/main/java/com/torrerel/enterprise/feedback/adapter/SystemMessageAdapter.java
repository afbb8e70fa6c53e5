/*
 * Supplies SystemMessageCellView cards for SystemMessage items to the shared ItemAdapter list.
 * Every view type gets the same cell class.
 */
package com.torrerel.enterprise.feedback.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.feedback.model.SystemMessage;
import com.torrerel.enterprise.feedback.widget.SystemMessageCellView;

/**
 * 系统公告
 */
public class SystemMessageAdapter extends ItemAdapter<SystemMessage> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, and each call builds a new cell.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new SystemMessageCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView itemView, Object item) {

    }
}
