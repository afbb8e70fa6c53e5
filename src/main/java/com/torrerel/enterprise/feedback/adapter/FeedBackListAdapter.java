/*
 * Binds FeedBackListModel items into history rows showing content and creation time, plus a title
 * and trailing icon chosen by type. The string "feedback_B" selects the feedback label; every
 * other type value gets the complaint label.
 */
package com.torrerel.enterprise.feedback.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.feedback.model.FeedBackListModel;
import com.torrerel.enterprise.utils.FormatUtils;

public class FeedBackListAdapter extends BaseQuickAdapter {
    /**
     * Layout id 0 is passed to the base; the constructor is protected, so only subclasses or
     * classes in the same package can create this adapter.
     */
    protected FeedBackListAdapter() {
        super(0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {
        bindItem(holder, (FeedBackListModel) item);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, FeedBackListModel feedback) {
        holder.setText(R.id.tv_feedback_content, feedback.getContent());
        TextView tvType = holder.getView(R.id.tv_feedback_title);
        holder.setText(R.id.tv_feedback_time, FormatUtils.formatDateSecond(feedback.getCreateTime()));
        Drawable nav_up;
        // getType must not be null, because equals is called on it directly.
        if (feedback.getType().equals("feedback_B")) {
            tvType.setText("意见反馈");
            nav_up = mContext.getResources().getDrawable(R.drawable.icon_title_feedback);
        } else {
            tvType.setText("投诉举报");
            nav_up = mContext.getResources().getDrawable(R.drawable.icon_title_complaint);
        }
        // setCompoundDrawables draws a drawable using its current bounds, so they are set to the
        // minimum size first; otherwise the icon would not appear.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tvType.setCompoundDrawables(null, null, nav_up, null);
    }
}
