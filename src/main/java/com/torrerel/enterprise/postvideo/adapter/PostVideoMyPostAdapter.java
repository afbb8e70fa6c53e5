/*
 * Feeds PostVideoMyPostVM items into the shared ItemAdapter list and builds every row as a
 * PostVideoMyPostCellView.
 */
package com.torrerel.enterprise.postvideo.adapter;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.postvideo.view.PostVideoMyPostCellView;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoMyPostVM;

import java.util.ArrayList;

public class PostVideoMyPostAdapter extends ItemAdapter<PostVideoMyPostVM> {

    public PostVideoMyPostAdapter(Context context, ArrayList<PostVideoMyPostVM> items) {
        super(context);
        // The caller's list is handed straight to ItemAdapter.setItems.
        setItems(items);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new PostVideoMyPostCellView(context);
    }

    /**
     * This adapter adds no per-row binding of its own.
     */
    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object item) {

    }
}
