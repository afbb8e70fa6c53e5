/*
 * Adapter that shows NewCompanyImageModel items as NewPhotoCardView cards, using that one card
 * type for every viewType. bindCardView only tells each card whether it sits at position 0. The
 * item object is not passed to the card here.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.model.NewCompanyImageModel;
import com.torrerel.enterprise.users.widget.NewPhotoCardView;

public class NewPhotoAdapter extends ItemAdapter<NewCompanyImageModel> {

    public NewPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new NewPhotoCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {
        NewPhotoCardView photoCardView = (NewPhotoCardView) cardView;
        photoCardView.setFirst(position == 0);
    }

}
