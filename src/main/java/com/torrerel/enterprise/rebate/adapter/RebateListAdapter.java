/*
 * Adapts RebateVM rows into RebateListCellView cards through ItemAdapter, using the same cell
 * class for every view type. The constructor takes the caller's list, which RebateListFragment
 * later changes and passes back through setItems.
 */
package com.torrerel.enterprise.rebate.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.rebate.view.RebateListCellView;
import com.torrerel.enterprise.rebate.viewmodel.RebateVM;

import java.util.ArrayList;

public class RebateListAdapter extends ItemAdapter<RebateVM> {

    public RebateListAdapter(Context context, ArrayList<RebateVM> shopGoodsVMList) {
        super(context);
        setItems(shopGoodsVMList);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new RebateListCellView(context);
    }

    @Override
    protected void bindCardView(int index, BaseCardView cardView, Object data) {
    }
}
