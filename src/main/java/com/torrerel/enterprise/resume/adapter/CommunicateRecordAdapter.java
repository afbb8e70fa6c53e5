/*
 * Shows CommunicateRecordVM items through the base ItemAdapter. The list is handed over once in
 * the constructor, and createCardView builds a CommunicateRecordCellView for every row, whatever
 * the viewType. bindCardView does nothing here, so this class adds no per-position binding of its
 * own.
 */
package com.torrerel.enterprise.resume.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.resume.viewmodel.CommunicateRecordVM;
import com.torrerel.enterprise.resume.widget.CommunicateRecordCellView;

import java.util.ArrayList;

public class CommunicateRecordAdapter extends ItemAdapter<CommunicateRecordVM> {

    public CommunicateRecordAdapter(Context context, ArrayList<CommunicateRecordVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CommunicateRecordCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {
    }
}
