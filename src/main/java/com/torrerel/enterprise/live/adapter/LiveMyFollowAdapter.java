/*
 * Supplies the follow list to the shared ItemAdapter base as LiveMyFollowVM items, and the base
 * asks this class for one LiveMyFollowCellView per row.
 */
package com.torrerel.enterprise.live.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.live.view.LiveMyFollowCellView;
import com.torrerel.enterprise.live.viewmodel.LiveMyFollowVM;

import java.util.ArrayList;

public class LiveMyFollowAdapter extends ItemAdapter<LiveMyFollowVM> {

    /**
     * Passes the given list to the base through setItems right after the base constructor runs.
     */
    public LiveMyFollowAdapter(@NonNull Context context, @NonNull ArrayList<LiveMyFollowVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(@NonNull Context context, int viewType) {
        // viewType is not consulted, so every row gets the same cell view type.
        return new LiveMyFollowCellView(context);
    }

    @Override
    protected void bindCardView(int position, @NonNull BaseCardView cardView, @NonNull Object item) {

    }
}
