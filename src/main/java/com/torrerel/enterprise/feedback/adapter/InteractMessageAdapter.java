/*
 * Supplies InteractMessageCellView cards for InteractMessageVM items to the shared ItemAdapter
 * list. Every view type gets the same cell class.
 */
package com.torrerel.enterprise.feedback.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.feedback.model.InteractMessageVM;
import com.torrerel.enterprise.feedback.widget.InteractMessageCellView;

/**
 * 消息互动
 */
public class InteractMessageAdapter  extends ItemAdapter<InteractMessageVM> {

    public InteractMessageAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, and each call builds a new cell.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new InteractMessageCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView itemView, Object item) {

    }
}
