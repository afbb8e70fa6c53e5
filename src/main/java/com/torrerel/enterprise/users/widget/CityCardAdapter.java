/*
 * Card adapter in which every card is an AllCityCardView wired to the one listener passed in.
 * bindCardView is empty, so this adapter pushes no item data into the cards.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;

public class CityCardAdapter extends ItemAdapter<Object> {

    private AllCityDataListener listener;
    public CityCardAdapter(Context context,AllCityDataListener listener) {
        super(context);
        this.listener=listener;
    }


    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AllCityCardView(context,listener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object info) {
    }
}
