/*
 * Supplies the fan list to the shared ItemAdapter base as LiveMyFansVM items, and the base asks
 * this class for one LiveMyFansCellView per row.
 */
package com.torrerel.enterprise.live.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.live.view.LiveMyFansCellView;
import com.torrerel.enterprise.live.viewmodel.LiveMyFansVM;

import java.util.ArrayList;

/**
 * 我的粉丝列表
 */
public class LiveMyFansAdapter extends ItemAdapter<LiveMyFansVM> {

    /**
     * Passes the given list to the base through setItems right after the base constructor runs.
     */
    public LiveMyFansAdapter(@NonNull Context context, @NonNull ArrayList<LiveMyFansVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(@NonNull Context context, int viewType) {
        // viewType is not consulted, so every row gets the same cell view type.
        return new LiveMyFansCellView(context);
    }

    @Override
    protected void bindCardView(int position, @NonNull BaseCardView cardView, @NonNull Object item) {

    }
}
