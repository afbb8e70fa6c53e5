/*
 * Supplies a card-based list adapter for AgentRankingVM items: the constructor hands the list to
 * the base ItemAdapter and each card is built by createCardView. viewType is ignored, so every row
 * is an AgentRankingCellView.
 */
package com.torrerel.enterprise.post.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.post.viewmodel.AgentRankingVM;
import com.torrerel.enterprise.post.widget.AgentRankingCellView;

import java.util.ArrayList;

public class AgentRankingAdapter extends ItemAdapter<AgentRankingVM> {

    public AgentRankingAdapter(Context context, ArrayList<AgentRankingVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AgentRankingCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {

    }
}
