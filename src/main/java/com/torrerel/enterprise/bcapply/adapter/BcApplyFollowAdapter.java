/*
 * Renders a vertical timeline of StepModel entries. Each row shows the step description and its
 * formatted creation time, and the row's position decides which marker icon and which connector
 * lines appear.
 */
package com.torrerel.enterprise.bcapply.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.bcapply.model.StepModel;

import java.util.ArrayList;

public class BcApplyFollowAdapter extends BaseQuickAdapter {

    private Context context;

    public BcApplyFollowAdapter(Context context, int layoutResId, @Nullable ArrayList<StepModel> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindStep(helper, (StepModel) item);
    }

    protected void bindStep(BaseViewHolder helper, StepModel item){
        // Visibility depends only on position. Row 0 shows iv_new and hides iv_old, and makes the
        // short line INVISIBLE so it keeps its space. The long line is hidden only on the last
        // row, unless that row is also row 0. With three steps, rows 0 and 1 keep the long line
        // and row 2 drops it; with a single step it stays.
        helper.setGone(R.id.iv_new, helper.getLayoutPosition() == 0)
                .setGone(R.id.iv_old, !(helper.getLayoutPosition() == 0))
                .setVisible(R.id.v_short_line, !(helper.getLayoutPosition() == 0))
                .setGone(R.id.v_long_line, !(helper.getLayoutPosition() == getData().size() - 1) || (helper.getLayoutPosition() == 0))
                .setTextColor(R.id.tv_info, context.getResources().getColor(R.color.text_333_color))
                .setTextColor(R.id.tv_date, context.getResources().getColor(R.color.text_999_color))
                .setText(R.id.tv_info, item.getDescription())
                .setText(R.id.tv_date, DateUtils.formatDate(item.getCreateAt(), "yyyy-MM-dd HH:mm:ss"))
        ;
    }
}
