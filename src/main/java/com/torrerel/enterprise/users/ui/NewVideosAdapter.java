/*
 * Adapter that shows NewCompanyImageModel items as NewVideosCardView cards, with one card type for
 * every viewType. When binding, each card is only told whether it is at position 0. The item
 * argument is not used in bindCardView.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.model.NewCompanyImageModel;
import com.torrerel.enterprise.users.widget.NewVideosCardView;

public class NewVideosAdapter extends ItemAdapter<NewCompanyImageModel> {
    public NewVideosAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new NewVideosCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {
        NewVideosCardView videosCardView = (NewVideosCardView) cardView;
        videosCardView.setFirst(position==0);
    }

}
