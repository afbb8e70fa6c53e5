/*
 * List adapter over BrokerBaseVM items whose rows are created as BrokerBaseCellView cards when the
 * ItemAdapter base class asks for a new card.
 */
package com.torrerel.enterprise.broker.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.broker.view.BrokerBaseCellView;
import com.torrerel.enterprise.broker.viewmodel.BrokerBaseVM;

public class BrokerBaseAdapter extends ItemAdapter<BrokerBaseVM> {

    public BrokerBaseAdapter(Context context) {
        super(context);
    }

    /**
     * The viewType argument is ignored, so every row gets the same cell class whatever
     * getItemViewType reports.
     */
    @Override
    protected BaseCardView createCardView(Context parentContext, int viewType) {
        return new BrokerBaseCellView(parentContext);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object itemData) {

    }

}
