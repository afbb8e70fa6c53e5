/*
 * Adapts a list of ResumeCellVM items to the ItemAdapter base, using each item's type field as its
 * view type and creating a ResumeVideoCellView for every type.
 */
package com.torrerel.enterprise.users.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.view.ResumeVideoCellView;
import com.torrerel.enterprise.users.viewmodel.ResumeCellVM;

import java.util.ArrayList;

public class ResumeVideoAdapter extends ItemAdapter<ResumeCellVM> {
    public ResumeVideoAdapter(Context context, ArrayList<ResumeCellVM> arrayList) {
        super(context);
        setItems(arrayList);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object obj) {
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read straight from the item, but createCardView ignores it, so every
        // type gets the same cell view.
        return getItems().get(position).type;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ResumeVideoCellView(context);
    }
}
