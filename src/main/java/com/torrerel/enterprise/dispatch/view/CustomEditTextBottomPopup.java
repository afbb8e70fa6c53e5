/*
 * A bottom-sheet popup for entering a single piece of text. onCreate binds the confirm button and
 * edit field, caps input length and applies an optional hint. It also installs a watcher that
 * recolors the confirm button as the text changes. onShow wires the confirm click, which rejects
 * blank input, hands the raw text to the content listener and then dismisses the popup.
 */
package com.torrerel.enterprise.dispatch.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;

public class CustomEditTextBottomPopup extends BottomPopupView {
    private SuperButton confirmButton;
    private EditText editText;
    private editContentHintListener hintListener;
    private editContentListener contentListener;
    /**
     * Read in onCreate for the LengthFilter and in the watcher for the limit toast, so both agree
     * on the same 500-character cap.
     */
    private int maxLength = 500;

    public CustomEditTextBottomPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        confirmButton = findViewById(R.id.sbt_confirm);
        editText = findViewById(R.id.edit_comment);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The hint is requested only once, here, so setHintListener must be called before the
        // popup is created for the hint to appear.
        if (hintListener != null){
            editText.setHint(hintListener.getHint());
        }
        addTextWatcher();
    }


    public void setHintListener(editContentHintListener listener){
        this.hintListener = listener;
    }

    public void setContentListener(editContentListener listener){
        this.contentListener = listener;
    }

    private void addTextWatcher(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the LengthFilter stops input at maxLength, the middle branch fires when
                // the text reaches exactly 500 characters; for example, pasting 600 characters is
                // cut to 500 and shows the toast.
                if (s.length() == 0){
                    confirmButton.setSolidColor(getResources().getColor(R.color.enterprise_button_blue_bg_enable_color));
                }else if (s.length() == maxLength){
                    ToastUtils.getInstance().setMessage(String.format("最大输入%s个字!",maxLength)).show();
                    confirmButton.setSolidColor(getResources().getColor(R.color.master_them_color));
                }else{
                    confirmButton.setSolidColor(getResources().getColor(R.color.master_them_color));
                }
                // Called after every branch so the button redraws with whichever color was just
                // set.
                confirmButton.refresh();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Attached on each show, so the click handler is replaced rather than stacked when the
        // popup is shown again.
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v){
        // Whitespace-only input counts as empty here, yet the text passed to the listener below is
        // untrimmed.
        if (TextUtils.isEmpty(editText.getText().toString().trim())){
            ToastUtils.showToast("内容不能为空!");
            return;
        }
        if (contentListener != null)contentListener.content(editText.getText().toString());
        this.dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Looks the field up by id again and returns its untrimmed text.
     */
    public String getComment() {
        return ((EditText) this.findViewById(R.id.edit_comment)).getText().toString();
    }

    protected int getImplLayoutId() {
        return R.layout.dialog_comment_layout;
    }

    /**
     * Receives the confirmed, untrimmed text just before the popup dismisses.
     */
    public interface editContentListener{
        void content(String title);
    }

    /**
     * Supplies the hint text once, during onCreate.
     */
    public interface editContentHintListener{
        String getHint();
    }

}
