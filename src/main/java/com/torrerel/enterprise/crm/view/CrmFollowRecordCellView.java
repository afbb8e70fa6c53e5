/*
 * A list cell that shows one follow-up record: the author's name, the creation time to the minute,
 * and the comment text.
 */
package com.torrerel.enterprise.crm.view;

import android.content.Context;
import android.widget.TextView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.crm.viewmodel.CrmFollowRecordVM;

public class CrmFollowRecordCellView extends BaseCardView {

    TextView nameView;
    TextView timeView;
    TextView contentTextView;

    CrmFollowRecordVM data;

    public CrmFollowRecordCellView(final Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findView(R.id.nameTextView);
        timeView = (TextView) findView(R.id.timeTextView);
        contentTextView = (TextView) findView(R.id.contentTextView);
    }

    @Override
    public void setInfo(final Object obj) {
        data = (CrmFollowRecordVM) obj;
        // A null view model or a null record skips binding, so a recycled cell keeps the previous
        // record's text.
        if (data != null && data.data != null) {
            nameView.setText(data.data.belongUserName);
            // createTime is formatted to minute precision in the "yyyy-MM-dd HH:mm" pattern,
            // without seconds.
            timeView.setText(DateUtils.formatTime(data.data.createTime, "yyyy-MM-dd HH:mm"));
            contentTextView.setText(data.data.commentContent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.crm_cellview_followrecord;
    }
}
