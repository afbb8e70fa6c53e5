/*
 * Supplies the list's DynamicModel items, building a HomeWorkerCardview for every position.
 */
package com.torrerel.enterprise.ranking.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.homepage.model.DynamicModel;
import com.torrerel.enterprise.homepage.widget.HomeWorkerCardview;

public class RankingListAdapter extends ItemAdapter<DynamicModel> {

    public RankingListAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, so every row uses the same card class.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new HomeWorkerCardview(context);
    }

    /**
     * No per-position data is pushed into the card here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
    }

}
