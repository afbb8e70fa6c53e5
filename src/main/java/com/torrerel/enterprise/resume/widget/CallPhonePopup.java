/*
 * Slide-up popup that shows two phone numbers and offers cancel, confirm and modify actions, with
 * each click handler supplied by the caller. onViewCreated looks up the five text views in the
 * base class's contentView. setPhones and the three listener setters all touch those views, so
 * they can only be used once onViewCreated has run.
 */
package com.torrerel.enterprise.resume.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class CallPhonePopup extends SlidePopupWindow {

    private TextView cancelText;
    private TextView okText;
    private TextView bPhoneText;
    private TextView cPhoneText;
    private TextView modifyText;

    public CallPhonePopup(BaseActivity mActivity) {
        super(mActivity);
    }

    /**
     * Null or empty values become an empty string, so the view is cleared rather than keeping an
     * earlier number. The first parameter, c_phone, goes to cPhoneText.
     */
    public void setPhones(String c_phone, String b_phone) {
        bPhoneText.setText(TextUtils.isEmpty(b_phone) ? "" : b_phone);
        cPhoneText.setText(TextUtils.isEmpty(c_phone) ? "" : c_phone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_resume_call_phone_layout;
    }

    @Override
    protected void onViewCreated() {
        cancelText = contentView.findViewById(R.id.cancel);
        okText = contentView.findViewById(R.id.ok);
        bPhoneText = contentView.findViewById(R.id.b_phone);
        cPhoneText = contentView.findViewById(R.id.c_phone);
        modifyText = contentView.findViewById(R.id.modify);
    }

    public void setOkListener(View.OnClickListener onClickListener) {
        okText.setOnClickListener(onClickListener);
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        cancelText.setOnClickListener(onClickListener);
    }

    public void setModifyListener(View.OnClickListener onClickListener) {
        modifyText.setOnClickListener(onClickListener);
    }


    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
