/*
 * Adapter for a list of strings in which every row is a BasePopupWindowCardView wired to the
 * OperateActionListener given to the constructor.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.widget.BasePopupWindowCardView;
import com.torrerel.enterprise.users.widget.OperateActionListener;

public class PopupCardAdapter extends ItemAdapter<String> {

    /**
     * Handed unchanged to each created card, so all rows report actions to the same listener.
     */
    private OperateActionListener popupCard;

    public PopupCardAdapter(Context context, OperateActionListener actionListener) {
        super(context);
        this.popupCard = actionListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new BasePopupWindowCardView(context, popupCard);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object obj) {

    }
}
