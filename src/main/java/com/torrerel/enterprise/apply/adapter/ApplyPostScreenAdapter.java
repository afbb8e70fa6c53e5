package com.torrerel.enterprise.apply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.postmanage.model.PostListModel;

/**
 * Posts to pick from when the apply orders are filtered by post: name and work address.
 */
public class ApplyPostScreenAdapter extends BaseBravhAdapter<PostListModel, BaseViewHolder> {

    public ApplyPostScreenAdapter() {
        super(R.layout.apply_adapter_post_screen_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostListModel item) {
        helper.setText(R.id.tv_post_name, item.getName());
        helper.setText(R.id.tv_post_address, item.getWorkAddress());
    }
}
