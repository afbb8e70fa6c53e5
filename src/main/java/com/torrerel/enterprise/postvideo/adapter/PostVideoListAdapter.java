/*
 * Shows PostVideoListVM items in PostVideoListCellView rows. On each bind, it finds the
 * post-status and grounding-status text views in the cell and passes them, together with the
 * context, the row index and the item's data, to PostVideoListVM's static helpers, which fill
 * them.
 */
package com.torrerel.enterprise.postvideo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.postvideo.view.PostVideoListCellView;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoListVM;

import java.util.ArrayList;

public class PostVideoListAdapter extends ItemAdapter<PostVideoListVM> {
    /**
     * Both fields are overwritten on every bind with the views of the row being bound, so they
     * only refer to the most recently bound cell.
     */
    TextView postStatusText, groundingStatusText;
    Context context;

    public PostVideoListAdapter(Context context, ArrayList<PostVideoListVM> items) {
        super(context);
        setItems(items);
        // The context is kept because bindCardView passes it to both status helpers.
        this.context = context;
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new PostVideoListCellView(context);
    }

    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object item) {
        // Items are assumed to be PostVideoListVM; any other type throws ClassCastException here.
        PostVideoListVM listVM = (PostVideoListVM) item;

        postStatusText = baseCardView.findView(R.id.tv_post_status);
        groundingStatusText = baseCardView.findView(R.id.tv_grounding_status);
        PostVideoListVM.setPostStatus(context, i, listVM.data, postStatusText);
        PostVideoListVM.setGrounding(context, i, listVM.data, groundingStatusText);

    }
}
