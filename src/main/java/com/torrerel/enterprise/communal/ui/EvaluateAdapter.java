/*
 * Adapts untyped list items into EvaluateCardView rows. The ItemAdapter base creates each card
 * through createCardView and then calls bindCardView with that row's position.
 */
package com.torrerel.enterprise.communal.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.communal.widget.EvaluateCardView;

/**
 *  Description：评价card适配器
 */

public class EvaluateAdapter extends ItemAdapter<Object> {

    public EvaluateAdapter(Context context){
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new EvaluateCardView(context);
    }

    /**
     * The model is never read: only the card at position 0 is flagged as first, and both
     * loading-state flags are cleared for every row.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object model) {
        ((EvaluateCardView) cardView).setFirst(position == 0);
        cardView.setLoadingState(false,false);
    }
}
