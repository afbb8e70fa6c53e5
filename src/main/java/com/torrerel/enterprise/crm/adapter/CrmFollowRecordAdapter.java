/*
 * Feeds follow-up records to the shared ItemAdapter base. Every cell, whatever its view type, is a
 * new CrmFollowRecordCellView, and the list given to the constructor is passed straight to
 * setItems. bindCardView adds no per-row binding of its own.
 */
package com.torrerel.enterprise.crm.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.crm.view.CrmFollowRecordCellView;
import com.torrerel.enterprise.crm.viewmodel.CrmFollowRecordVM;

import java.util.ArrayList;

public class CrmFollowRecordAdapter extends ItemAdapter<CrmFollowRecordVM> {

    public CrmFollowRecordAdapter(Context context,ArrayList<CrmFollowRecordVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CrmFollowRecordCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView convertView, Object vm) {

    }
}
