/*
 * Adapter for job search results: it holds SearchJobVM items, given to it when it is built.
 */
package com.torrerel.enterprise.rongyun.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.rongyun.servicemodel.SearchJobVM;
import com.torrerel.enterprise.rongyun.view.SearchJobCellView;

import java.util.ArrayList;

public class SearchJobAdapter extends ItemAdapter<SearchJobVM> {

    public SearchJobAdapter(Context context, ArrayList<SearchJobVM> jobs) {
        super(context);
        // The jobs are loaded at construction, so the list is filled before any later setItems
        // call.
        setItems(jobs);

    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }

    /**
     * Every row, whatever its view type, is drawn by a new SearchJobCellView.
     */
    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new SearchJobCellView(context);
    }
}
