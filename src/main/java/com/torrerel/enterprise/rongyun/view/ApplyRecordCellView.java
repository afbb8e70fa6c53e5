/*
 * List cell for one ApplyRecordVM. initView looks up five text views in the
 * rongyun_cellview_applyrecord layout, and setInfo copies the record's name, time, step, reason
 * and address into them.
 */
package com.torrerel.enterprise.rongyun.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.rongyun.viewmodel.ApplyRecordVM;

public class ApplyRecordCellView extends BaseCardView {
    TextView nameView;
    TextView timeView;
    TextView stepView;
    TextView reasonView;
    TextView locationView;
    ApplyRecordVM model;
    public ApplyRecordCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findView(R.id.nameTextView);
        timeView = (TextView) findView(R.id.timeTextView);
        stepView = (TextView) findView(R.id.stepTextView);
        reasonView = (TextView) findView(R.id.reasonTextView);
        locationView = (TextView) findView(R.id.locationTextView);
    }

    @Override
    public void setInfo(Object object) {
        // The cast throws for a non-null object of another type. A null object leaves the texts
        // from the previous item showing.
        this.model = (ApplyRecordVM) object;
        if (model!= null) {
            nameView.setText(model.name);
            timeView.setText(model.time);
            stepView.setText(model.step);
            // A null or empty reason is shown as an empty string instead of being passed on as is.
            reasonView.setText(TextUtils.isEmpty(model.reason)?"":model.reason);
            locationView.setText(model.address);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.rongyun_cellview_applyrecord;
    }
}
