/*
 * Feeds staff statistics entries to the shared ItemAdapter base. Every cell, whatever its view
 * type, is a new CrmStaffStatisticsCellView, and the list given to the constructor is passed
 * straight to setItems. bindCardView adds no per-row binding of its own.
 */
package com.torrerel.enterprise.crm.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.crm.view.CrmStaffStatisticsCellView;
import com.torrerel.enterprise.crm.viewmodel.CrmStaffStatisticsVM;

import java.util.ArrayList;

public class CrmStaffStatisticsAdapter extends ItemAdapter<CrmStaffStatisticsVM> {

    public CrmStaffStatisticsAdapter(Context context,ArrayList<CrmStaffStatisticsVM> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CrmStaffStatisticsCellView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView convertView, Object vm) {

    }
}
