/*
 * Backs the VIP purchase history list, creating one VipBuyHistoryCellView per row for the
 * VipBuyHistoryVM items it holds.
 */
package com.torrerel.enterprise.vip.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.vip.view.VipBuyHistoryCellView;
import com.torrerel.enterprise.vip.viewmodel.VipBuyHistoryVM;

import java.util.ArrayList;

public class VipBuyHistoryAdapter extends ItemAdapter<VipBuyHistoryVM> {

    /**
     * The caller's list is passed straight to setItems, so the history screen can keep filling
     * that same list and hand it back after each load.
     */
    public VipBuyHistoryAdapter(Context context, ArrayList<VipBuyHistoryVM> items) {
        super(context);
        setItems(items);
    }

    @Override protected BaseCardView createCardView(Context context, int viewType) {
        return new VipBuyHistoryCellView(context);
    }

    @Override protected void bindCardView(int position, BaseCardView cardView, Object itemData) {

    }
}
