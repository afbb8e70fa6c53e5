/*
 * Supplies the rows of a place list: each row is a NativePlaceCardView given the AreaDataListener
 * passed to the constructor.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.widget.AreaDataListener;
import com.torrerel.enterprise.users.widget.NativePlaceCardView;

public class NativePlaceAdapter extends ItemAdapter<Object> {

    /**
     * The same listener instance goes to every card, so selections from any row reach one
     * receiver.
     */
    private AreaDataListener nativePlaceListener;

    public NativePlaceAdapter(Context context, AreaDataListener listener) {
        super(context);
        this.nativePlaceListener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new NativePlaceCardView(context, nativePlaceListener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object obj) {

    }
}
