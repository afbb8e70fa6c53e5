/*
 * XPopup bottom popup with a text box and a complete button, configured through setters that may
 * run before or after the views exist. Each setter stores its value in a field and applies it only
 * when the edit box is present, and onCreate replays the stored values once the views are found.
 * Pressing complete sends the trimmed text to the result listener, dismisses the popup if
 * dismissOnComplete is set, and then clears the box.
 */
package com.torrerel.commonbase.view.popup;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.torrerel.base.R;
import com.torrerel.commonbase.util.StringUtils2;

/**
 * Description: 底部对话框，有输入框和发送按钮
 */
public class InputContentPopupWindow extends BottomPopupView {
    private EditText editText;
    private TextView completeButton;
    private TextView maxCountView;
    /**
     * Hint, text, limit and input type are kept in fields so that values set before the views
     * exist can be applied later in onCreate.
     */
    private CharSequence hintText;
    private CharSequence text;
    private int maxLength = Integer.MAX_VALUE;
    private OnInputResultListener resultListener;
    private OnInputChangeListener changeListener;

    private boolean dismissOnComplete = true;
    /**
     * -1 means no input type was chosen; setInputType stores negative values but never applies
     * them.
     */
    private int inputType = -1;


    public InputContentPopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_input_content;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        editText = findViewById(R.id.et_input_content);
        completeButton = findViewById(R.id.tv_input_complete);
        maxCountView = findViewById(R.id.tv_input_max);

        editText.addTextChangedListener(textWatcher);
        // The button stays disabled until the text watcher sees non-blank text.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this::onCompleteClick);

        // Replays values stored before creation; setHint and setText skip empty values, so unset
        // fields change nothing.
        setHint(hintText);
        setText(text);
        setMaxLength(maxLength);
        setInputType(inputType);
    }

    private void onCompleteClick(View view) {
        if (resultListener != null) {
            resultListener.onResult(getInputContent());
        }
        if (dismissOnComplete) {
            dismiss();
        }
        // The box is cleared after the listener has read the content; this fires the watcher
        // again, which disables the button.
        editText.setText("");
    }

    public EditText getEditText() {
        // Returns null until onCreate has run.
        return editText;
    }

    public void setCompleteDismiss(boolean dismissOnComplete) {
        this.dismissOnComplete = dismissOnComplete;
    }

    public void setHint(CharSequence hint) {
        // Null or empty hints are ignored, so this method cannot clear a hint.
        if (TextUtils.isEmpty(hint)) return;
        hintText = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setText(CharSequence text) {
        // Null or empty text is ignored, so this method cannot clear the box.
        if (TextUtils.isEmpty(text)) return;
        this.text = text;
        if (editText != null) {
            editText.setText(text);
            // 光标置为末尾
            editText.postDelayed(this::moveCursorToEnd, 50);
        }
    }

    private void moveCursorToEnd() {
        editText.setSelection(editText.getText().toString().length());
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (editText != null) {

            // Also runs from onCreate with the default Integer.MAX_VALUE, which installs a filter
            // that never limits input.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setInputType(int type) {
        inputType = type;
        // A negative type is stored before the check, so it replaces the value replayed in
        // onCreate without changing a box that already exists.
        if (type < 0) return;
        if (editText != null) {
            editText.setInputType(type);
        }
    }

    public String getInputContent() {
        // Returns an empty string before the views exist.
        if (editText == null) return "";
        return editText.getText().toString().trim();
    }

    public void setOnInputResultListener(OnInputResultListener listener) {
        resultListener = listener;
    }

    public void setOnInputChangeListener(OnInputChangeListener listener) {
        changeListener = listener;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            completeButton.setEnabled(!StringUtils2.isBlank(String.valueOf(s).trim()));
            if (changeListener != null) {
                changeListener.onInputChanged(s.toString());
            }
            // For example, with maxLength 50 and 20 characters over 3 lines, the label reads 30
            // remaining; it stays hidden below 3 lines.
            if (editText.getLineCount() >= 3 && maxLength != Integer.MAX_VALUE) {
                maxCountView.setVisibility(View.VISIBLE);
                maxCountView.setText(String.format("剩余%s字", maxLength - s.length()));
            } else {
                maxCountView.setVisibility(View.GONE);
            }
        }
    };

    public interface OnInputResultListener {
        void onResult(String result);
    }

    public interface OnInputChangeListener {
        void onInputChanged(String result);
    }
}
