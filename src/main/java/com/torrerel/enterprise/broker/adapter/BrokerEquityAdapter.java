/*
 * List adapter over BrokerEquityVM items that picks one of two card classes per row. The view type
 * of a row comes from the item's own type field, and createCardView maps that number to a cell
 * class whenever the base adapter needs a new card.
 */
package com.torrerel.enterprise.broker.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.broker.view.BrokerEquityCellView;
import com.torrerel.enterprise.broker.view.BrokerNumCellView;
import com.torrerel.enterprise.broker.viewmodel.BrokerEquityVM;

public class BrokerEquityAdapter extends ItemAdapter<BrokerEquityVM> {

    public BrokerEquityAdapter(Context context) {
        super(context);
    }

    /**
     * Type 1 yields a BrokerNumCellView; 0 and any other value fall back to BrokerEquityCellView.
     */
    @Override
    protected BaseCardView createCardView(Context parentContext, int viewType) {
        if (viewType == 0) {
            return new BrokerEquityCellView(parentContext);
        } else if (viewType == 1) {
            return new BrokerNumCellView(parentContext);
        } else {
            return new BrokerEquityCellView(parentContext);
        }
    }

    /**
     * Reads the type straight from the item at this position, so the position must lie within the
     * item list.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object itemData) {

    }

}
