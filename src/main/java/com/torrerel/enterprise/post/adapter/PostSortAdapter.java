/*
 * Shows sort options as rows of text. BaseQuickAdapter calls convert per row, and convert casts
 * the item to SortModel and passes it to bindSortItem. The checked option is drawn in the theme
 * colour and all others in the regular text colour.
 */
package com.torrerel.enterprise.post.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.post.model.SortModel;

import java.util.List;

public class PostSortAdapter extends BaseQuickAdapter {

    public PostSortAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list must contain only SortModel objects; other elements fail this cast.
        SortModel model = (SortModel) item;
        bindSortItem(helper, model);
    }

    protected void bindSortItem(BaseViewHolder helper, SortModel item) {
        TextView textView = helper.getView(R.id.tv_sort);
        textView.setText(item.getName());
        if (item.isCheck()) {
            textView.setTextColor(mContext.getResources().getColor(R.color.master_them_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.master_text_color_1));
        }
    }
}
