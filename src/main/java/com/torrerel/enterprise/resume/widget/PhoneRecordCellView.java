/*
 * List cell showing one PhoneRecordVM: avatar, name, call status, mobile number and formatted
 * time. setInfo clears every view when the record is null. Otherwise it binds the record and picks
 * the connected or not-connected icon, text and color from callDuration. Tapping the cell opens
 * ResumeActivity for the record's resumeId.
 */
package com.torrerel.enterprise.resume.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.resume.viewmodel.PhoneRecordVM;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.utils.ClickGuard;

public class PhoneRecordCellView extends BaseCardView {

    ImageView avatarView;
    TextView nameView;
    TextView statusView;
    ImageView statusIcon;
    TextView phoneView;
    TextView timeView;

    PhoneRecordVM recordVM;

    public PhoneRecordCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findView(R.id.iv_phone_record_head);
        nameView = (TextView) findView(R.id.tv_phone_record_name);
        statusView = (TextView) findView(R.id.tv_phone_record_status);
        statusIcon = (ImageView) findView(R.id.iv_phone_record_status);
        phoneView = (TextView) findView(R.id.tv_phone_record_phone);
        timeView = (TextView) findView(R.id.tv_phone_record_time);

        getInnerView().setOnClickListener((it) -> onItemClick(it));
    }

    private void onItemClick(View it) {
        if (ClickGuard.isFastClick()) return;
        if (recordVM.data == null) return;

        // These extras match the ones RecommendResumeCardView sends, except that type is 6 here
        // instead of 5 and no isBrowse or index_channel extra is added.
        Intent intent = new Intent(getContext(), ResumeActivity.class);
        intent.putExtra("ResumeId", recordVM.data.resumeId);
        intent.putExtra("RESUMEID_TYPE", 1);
        intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
        intent.putExtra("SHOWBOTTOM", true);
        intent.putExtra("RESUME_TYPE", 3);
        intent.putExtra("type", 6);
        getContext().startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.resume_cellview_phone_record;
    }

    @Override
    public void setInfo(Object data) {
        // Cast without a type check, so data must be a non-null PhoneRecordVM.
        recordVM = (PhoneRecordVM) data;
        // A null record clears every view, the status icon included, so no values from an earlier
        // bind remain.
        if (recordVM.data == null) {
            avatarView.setImageDrawable(null);
            nameView.setText("");
            statusIcon.setImageDrawable(null);
            statusView.setText("");
            phoneView.setText("");
            timeView.setText("");
            return;
        }
        // An exception while binding is caught, and the fields after it keep whatever they showed
        // before.
        try {
            ImageLoader2.load(getContext(), avatarView, recordVM.data.avatar, R.drawable.icon_photo_image_fail);
            nameView.setText(recordVM.data.userName);
            // Only the exact string "1" counts as connected; every other value, including a null
            // callDuration, shows as not connected.
            if ("1".equals(recordVM.data.callDuration)) {
                statusIcon.setImageResource(R.drawable.resume_icon_phone_connect);
                statusView.setText("已接通");
                // Connected uses the theme color and not connected uses red, each with its
                // matching icon.
                statusView.setTextColor(getResources().getColor(R.color.master_them_color));
            } else {
                statusIcon.setImageResource(R.drawable.resume_icon_phone_unconnect);
                statusView.setText("未接通");
                statusView.setTextColor(getResources().getColor(R.color.red_2));
            }
            phoneView.setText(recordVM.data.mobile);
            timeView.setText(DateUtils.formatTime(recordVM.data.createTime));
        } catch (Exception e) {
        }
    }
}
