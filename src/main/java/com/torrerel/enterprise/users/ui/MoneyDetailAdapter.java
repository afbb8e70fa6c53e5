/*
 * Adapter for a list of MoneyDetailModel items in which every row is a MoneyDetailCardview. The
 * constructor only hands the context to ItemAdapter.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.model.MoneyDetailModel;
import com.torrerel.enterprise.users.widget.MoneyDetailCardview;

/**
 * 资金明细
 */

public class MoneyDetailAdapter extends ItemAdapter<MoneyDetailModel> {


    public MoneyDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // viewType is ignored, so one card class serves every row whatever type the base adapter
        // asks for.
        return new MoneyDetailCardview(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object obj) {

    }
}
