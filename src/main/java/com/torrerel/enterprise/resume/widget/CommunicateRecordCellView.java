/*
 * List cell showing one CommunicateRecordVM: avatar, user name, message content and formatted
 * creation time. setInfo binds the views, or clears them when the record is null. Tapping the cell
 * opens a conversation with the record's uId through RongyunAppContext, and a tap on a cell whose
 * record is null does nothing.
 */
package com.torrerel.enterprise.resume.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.resume.viewmodel.CommunicateRecordVM;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.utils.ClickGuard;

public class CommunicateRecordCellView extends BaseCardView {

    ImageView avatarView;
    TextView nameView;
    TextView contentText;
    TextView timeView;

    CommunicateRecordVM recordVM;

    public CommunicateRecordCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findView(R.id.iv_communicate_record_head);
        nameView = (TextView) findView(R.id.tv_communicate_record_name);
        contentText = (TextView) findView(R.id.tv_communicate_record_content);
        timeView = (TextView) findView(R.id.tv_communicate_record_time);

        // The whole inner view is the click target.
        getInnerView().setOnClickListener((it) -> onItemClick(it));
    }

    private void onItemClick(View it) {
        if (ClickGuard.isFastClick()) return;
        if (recordVM.data == null) return;

        // The same conversation type value builds the bundle and is passed to openConversation, so
        // both calls must change together.
        int conversationType = 0;
        Bundle bundle = ConversationActivity.getBundle(conversationType);
        RongyunAppContext.getInstance().openConversation(getContext(), recordVM.data.uId, "", bundle, conversationType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.resume_cellview_communicate_record;
    }

    @Override
    public void setInfo(Object data) {
        // Cast without a type check, so data must be a non-null CommunicateRecordVM.
        recordVM = (CommunicateRecordVM) data;
        // With null data, the views are cleared.
        if (recordVM.data == null) {
            avatarView.setImageDrawable(null);
            nameView.setText("");
            contentText.setText("");
            timeView.setText("");
            return;
        }
        // An exception while binding is caught, so the fields set before it keep their new values
        // and the rest keep their old ones.
        try {
            ImageLoader2.load(getContext(), avatarView, recordVM.data.avatar, R.drawable.icon_photo_image_fail);
            nameView.setText(recordVM.data.userName);
            contentText.setText(recordVM.data.content);
            timeView.setText(DateUtils.formatTime(recordVM.data.createTime));
        } catch (Exception e) {
        }
    }
}
