/*
 * Shows PhoneRecordVM items through the base ItemAdapter. The list is set once in the constructor,
 * and createCardView returns a PhoneRecordCellView for every row, ignoring viewType. bindCardView
 * is empty, so this class adds no per-position binding of its own.
 */
package com.torrerel.enterprise.resume.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.resume.viewmodel.PhoneRecordVM;
import com.torrerel.enterprise.resume.widget.PhoneRecordCellView;

import java.util.ArrayList;

public class PhoneRecordAdapter extends ItemAdapter<PhoneRecordVM> {

    public PhoneRecordAdapter(Context context, ArrayList<PhoneRecordVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new PhoneRecordCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {
    }
}
