/*
 * Adapter for PushMsgModel items that creates a SystemCardView for every view type. Its
 * bindCardView is left empty, so it adds no per-position setup of its own.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.push.model.PushMsgModel;
import com.torrerel.enterprise.users.widget.SystemCardView;

public class SystemMsgAdapter extends ItemAdapter<PushMsgModel> {
    public SystemMsgAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new SystemCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }
}
