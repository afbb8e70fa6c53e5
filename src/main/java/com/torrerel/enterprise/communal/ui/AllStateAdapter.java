/*
 * Provides the list adapter for all-state cards. The ItemAdapter base builds each row through
 * createCardView as an AllStateCardView, and the items are typed as AllStateModel.
 */
package com.torrerel.enterprise.communal.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.communal.model.AllStateModel;
import com.torrerel.enterprise.communal.widget.AllStateCardView;

/**
 *  Description：全部状态card适配器
 */

public class AllStateAdapter extends ItemAdapter<AllStateModel> {

    public AllStateAdapter(Context context){
        super(context);
    }

    /**
     * viewType is ignored, so every row gets the same kind of card whatever its position.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AllStateCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object model) {
    }
}
