/*
 * Slide-up popup for editing a phone number, with a clear button, an error hint, and confirm and
 * cancel actions supplied by the caller. The popup registers itself as the EditText's TextWatcher,
 * so every text change runs afterTextChanged, including changes from setPhone and the clear
 * button. afterTextChanged keeps the public phone field equal to the trimmed text and shows or
 * hides the clear button. setInvalid lets callers switch the error styling on or off.
 */
package com.torrerel.enterprise.resume.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class PhoneEditPopup extends SlidePopupWindow implements TextWatcher {
    private TextView cancelText;
    private TextView okText;
    private ImageView clearButton;
    private EditText phoneEdit;
    /**
     * Mirrors the trimmed text of phoneEdit; it stays empty until setPhone or typing changes it.
     */
    public String phone = "";
    private TextView hintText;

    public PhoneEditPopup(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_modify_phone_layout;
    }

    @Override
    protected void onViewCreated() {
        cancelText = contentView.findViewById(R.id.cancel);
        okText = contentView.findViewById(R.id.ok);
        clearButton = contentView.findViewById(R.id.img_close);
        phoneEdit = contentView.findViewById(R.id.edit_phone);
        phoneEdit.addTextChangedListener(this);
        hintText = contentView.findViewById(R.id.hint);

        // By default, cancel only dismisses; setCancelListener replaces this listener rather than
        // adding to it.
        cancelText.setOnClickListener(view -> onCancelClick(view));

        bindClearButton();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * 初始化手机号
     */
    public void setPhone(String phone) {
        // The field is assigned first, but setText then triggers afterTextChanged, which
        // overwrites it with the trimmed text. A null argument therefore ends up as an empty
        // string.
        this.phone = phone;
        phoneEdit.setText(this.phone);
    }

    /**
     * 清除手机号
     */
    private void bindClearButton() {
        clearButton.setOnClickListener(view -> onClearClick(view));
    }

    private void onClearClick(View view) {
        // setText("") also fires afterTextChanged, which hides the clear button again.
        phone = "";
        phoneEdit.setText("");
    }

    public void setOkListener(View.OnClickListener onClickListener) {
        okText.setOnClickListener(onClickListener);
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        cancelText.setOnClickListener(onClickListener);
    }

    /**
     * 是否合法
     */
    public void setInvalid(boolean invalid) {
        if (invalid) {
            hintText.setVisibility(View.VISIBLE);
            phoneEdit.setBackgroundResource(R.drawable.bg_5dp_red_color_background);
        } else {
            phoneEdit.setBackgroundResource(R.drawable.one_skill_shape_edit);
            hintText.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        phone = s.toString().trim();
        clearButton.setVisibility(!TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        // Only an 11-character entry clears the error styling. Shorter or longer text leaves
        // whatever setInvalid last set, and the hint is never shown from here.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phoneEdit.setBackgroundResource(R.drawable.one_skill_shape_edit);
            hintText.setVisibility(View.INVISIBLE);
        }
    }
}
