/*
 * Binds EditModel items into selectable rows: the check icon reflects isCheck, the title shows the
 * name, and the content line shows the content or is left empty.
 */
package com.torrerel.enterprise.feedback.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.feedback.model.EditModel;

import java.util.List;

public class FeedBackEditAdapter extends BaseQuickAdapter {
    /**
     * The list is raw, but convert casts every item to EditModel, so any other element type throws
     * ClassCastException while binding.
     */
    public FeedBackEditAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {
        bindItem(holder, (EditModel) item);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, EditModel editModel) {
        ImageView ivCheck = holder.getView(R.id.iv_feedback_check);
        if (editModel.isCheck()) {
            ivCheck.setBackgroundResource(R.drawable.icon_selected_little_blue);
        } else {
            ivCheck.setBackgroundResource(R.drawable.icon_unselected_gray_circle);
        }
        holder.setText(R.id.tv_feedback_title, editModel.getName());
        // Blank content is written as an empty string so that a recycled row never keeps text from
        // the item it showed before.
        if (StringUtils2.isBlank(editModel.getContent()))
            holder.setText(R.id.tv_feedback_content, "");
        else
            holder.setText(R.id.tv_feedback_content, editModel.getContent());
    }
}
