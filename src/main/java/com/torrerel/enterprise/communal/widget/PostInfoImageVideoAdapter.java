/*
 * An adapter for MediaCoversModel items that creates a PostInfoImageVideoCardview for every view
 * type. bindCardView only sets the card's cover width; the item argument is not used in that
 * method.
 */
package com.torrerel.enterprise.communal.widget;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.main.model.MediaCoversModel;

public class PostInfoImageVideoAdapter extends ItemAdapter<MediaCoversModel> {


    public PostInfoImageVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new PostInfoImageVideoCardview(context);
    }


    @Override
    protected void bindCardView(int position, BaseCardView holder, Object item) {
        ((PostInfoImageVideoCardview)holder).setCoverWidth();
    }

}
