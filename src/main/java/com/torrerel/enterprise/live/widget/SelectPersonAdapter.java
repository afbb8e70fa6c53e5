/*
 * Binds person rows for a multi-select list. Each row shows a title, a divider except on the last
 * row, and a state icon and text colour taken from the item's checked and locked flags.
 */
package com.torrerel.enterprise.live.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;

import java.util.List;

public class SelectPersonAdapter extends BaseQuickAdapter {


    public SelectPersonAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Every item must be a TimeSlotItem; the raw adapter type does not enforce this.
        TimeSlotItem timeSlotItem = (TimeSlotItem) item;
        TextView tv_title = helper.getView(R.id.tv_left_title);
        tv_title.setText(timeSlotItem.getTitle());
        TextView tv_selected = helper.getView(R.id.tv_selected);
        View lineView = helper.getView(R.id.v_line);
        if (helper.getLayoutPosition() == getData().size() - 1) {
            lineView.setVisibility(View.GONE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }
        // Checked takes priority over locked, so an item that is both shows the theme colour and
        // the check icon.
        if (timeSlotItem.isChecked()) {
            tv_selected.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.master_them_color));
            tv_selected.setBackgroundResource(R.drawable.live_icon_check);
        }else if (timeSlotItem.isLocked()) {
            tv_selected.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.customer_text_hint_color));
            tv_selected.setBackgroundResource(R.drawable.live_icon_uncheck);
        }else {
            // With neither flag set, the icon is hidden and its background removed, so a recycled
            // row does not keep an old icon.
            tv_selected.setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_left_title, mContext.getResources().getColor(R.color.master_text_color_1));
            tv_selected.setBackgroundResource(0);
        }

    }


}
