/*
 * Creates resume-choice cards for the card list and, on each bind, tells the card whether it is
 * the first one and whether it is the last one, which gets the loading state.
 */
package com.torrerel.enterprise.resume.ui.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.resume.widget.BResumeChooseCardView;

public class ResumeChooseCardAdapter extends ItemAdapter<PostListModel> {

    public ResumeChooseCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new BResumeChooseCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
        // For example, with 5 items the card at position 4 gives 4 + 1 == 5, so it is treated as
        // last.
        boolean is_last = position + 1 == getItemCount();

        // The same last-item flag is passed for both arguments, so only the final card is put in
        // loading state.
        cardView.setLoadingState(is_last, is_last? true: false);

        ((BResumeChooseCardView) cardView).setFirst(position == 0);
    }
}
