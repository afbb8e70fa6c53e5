/*
 * Renders the left-hand date column of the live booking picker. Row 0 is labelled as today and row
 * 1 as tomorrow, and later rows show a month-day date; every row also gets a day label from
 * DateUtils. The highlighted row follows selectedPosition, which starts at 0 and is changed
 * through setSelectedPosition.
 */
package com.torrerel.enterprise.live.widget;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.TimeSelectModel;

import java.util.List;

/**
 * Description: 直播预约——左侧日期选择
 */
public class SelectLeftAdapter extends BaseQuickAdapter<TimeSelectModel, BaseViewHolder> {
    /**
     * Starts at 0, so the first (today) row is highlighted before any selection.
     */
    private int selectedPosition = 0;


    public SelectLeftAdapter(int layoutResId, @Nullable List<TimeSelectModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TimeSelectModel model) {
        // The label comes from the row index, not from the model's date, so the data list must
        // begin with today followed by tomorrow.
        if (helper.getLayoutPosition() == 0) {
            helper.setText(R.id.tv_left_title, String.format("今天 (%s)", DateUtils.formatDayLabel(model.getTimeMillis() + "")));
        }else if (helper.getLayoutPosition() == 1) {
            helper.setText(R.id.tv_left_title, String.format("明天 (%s)", DateUtils.formatDayLabel(model.getTimeMillis() + "")));
        }else {
            helper.setText(R.id.tv_left_title, String.format("%s (%s)", DateUtils.formatDate(model.getTimeMillis() + "", "M月d日"),
                    DateUtils.formatDayLabel(model.getTimeMillis() + "")));
        }
        RelativeLayout rlLeftBg = helper.getView(R.id.rl_left_bg);
        // Either condition highlights the row, so a model whose own check flag is set stays white
        // even after another row is selected.
        if (model.isCheck() || selectedPosition == helper.getAdapterPosition()) {
            rlLeftBg.setBackgroundColor(mContext.getResources().getColor(R.color.master_white_color));
        }else {
            rlLeftBg.setBackgroundColor(mContext.getResources().getColor(R.color.enterprise_card_gray_color));
        }
    }

    /**
     * Selecting the row that is already selected returns early and skips a full refresh.
     */
    public void setSelectedPosition(int newPosition) {
        if (isSelectedPosition(newPosition)) {
            return;
        }
        selectedPosition = newPosition;
        notifyDataSetChanged();
    }

    public boolean isSelectedPosition(int position) {
        return selectedPosition == position;
    }
}
