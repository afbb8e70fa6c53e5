/*
 * Bottom-anchored dialog with a text box and a complete button. The constructor builds the views,
 * window and listeners right away, so the setters can be used straight after construction. A text
 * watcher enables the button only for non-blank input and shows a remaining-character count once
 * the text reaches three lines under a set limit. Pressing complete passes the trimmed text to the
 * result listener, then dismisses the dialog, which also hides the keyboard.
 */
package com.torrerel.commonbase.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.base.R;
import com.torrerel.commonbase.util.StringUtils2;

/**
 * Description: 底部对话框，有输入框和发送按钮
 */
public class InputContentDialog2 extends Dialog {
    private LinearLayout linearTop;
    private EditText inputEditText;
    private TextView completeButton;
    private TextView maxCountView;
    private InputMethodManager inputMethodManager;
    private Context context;
    /**
     * Integer.MAX_VALUE means no limit has been set, and the remaining-count label stays hidden
     * while it holds.
     */
    private int maxLength = Integer.MAX_VALUE;
    private OnInputResultListener resultListener;
    private OnInputChangeListener changeListener;

    private boolean dismissOnComplete = true;

    public InputContentDialog2(Context context) {
        super(context, R.style.shadowBackgroundDiaolg);
        this.context = context;
        // init runs inside the constructor, so every view field is already set before any public
        // setter can be called.
        init();
    }

    /**
     * An overriding layout must still contain the view ids that init looks up.
     */
    protected int getLayoutId() {
        return R.layout.popup_input_content;
    }

    private void init() {
        // The content view has to be in place before the findViewById lookups below, or they would
        // find nothing.
        setContentView(getLayoutId());

        setupWindow();

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        linearTop = findViewById(R.id.linear_top);
        inputEditText = findViewById(R.id.et_input_content);
        completeButton = findViewById(R.id.tv_input_complete);
        maxCountView = findViewById(R.id.tv_input_max);

        inputEditText.addTextChangedListener(textWatcher);
        // The button stays disabled until the text watcher sees non-blank text.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this::onCompleteClicked);

        focusInput();

        if (getWindow() != null) {
            // Asks for the soft keyboard to appear when the window is shown, so typing can start
            // at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        //背景
        setBackgroundAlpha(0.7F);
    }

    private void onCompleteClicked(View view) {
        if (resultListener != null) {
            // The listener receives trimmed text, not the raw contents of the box.
            resultListener.onResult(getInputContent());
        }
        if (dismissOnComplete) {
            dismiss();
        }
    }

    private void focusInput() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
    }

    private void setupWindow() {
        // 底部
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Bottom gravity with match-parent width makes the dialog a full-width bar along the
            // bottom edge.
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            // 设置Dialog布局不被拉伸
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.anim_dialog_slide_from_bottom);//添加动画
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden using the edit box's window token before super.dismiss removes
        // the window.
        hideKeyboard(inputEditText);
        super.dismiss();
        setBackgroundAlpha(0);
    }

    public void setHint(CharSequence hint) {
        inputEditText.setHint(hint);
    }

    public void setText(CharSequence text) {
        // Only null is ignored; an empty string still replaces the current text.
        if (text == null) return;
        focusInput();
        inputEditText.setText(text);
        // 光标置为末尾
        inputEditText.postDelayed(this::moveCursorToEnd, 50);
    }

    private void moveCursorToEnd() {
        // A selection at the text length puts the cursor after the last character.
        inputEditText.setSelection(inputEditText.getText().toString().length());
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // setFilters replaces any filters set earlier with a single length filter; maxLength is
        // also kept for the remaining-count label.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public String getInputContent() {
        // Leading and trailing whitespace is removed, so the result can be shorter than what was
        // typed.
        return inputEditText.getText().toString().trim();
    }

    public void setOnInputResultListener(OnInputResultListener listener) {
        this.resultListener = listener;
    }

    private void hideKeyboard(EditText input) {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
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
            // Whitespace-only input keeps the button disabled.
            completeButton.setEnabled(!StringUtils2.isBlank(String.valueOf(s).trim()));
            if (changeListener != null) {
                changeListener.onInputChanged(s.toString());
            }
            // For example, with maxLength 100 and 40 characters wrapping to 3 lines, the label
            // reads 60 remaining; the count uses the untrimmed length.
            if (inputEditText.getLineCount() >= 3 && maxLength != Integer.MAX_VALUE) {
                maxCountView.setVisibility(View.VISIBLE);
                maxCountView.setText(String.format("剩余%s字", maxLength - s.length()));
            } else {
                maxCountView.setVisibility(View.GONE);
            }
        }
    };

    private void setBackgroundAlpha(float alpha) {
    }

    public interface OnInputResultListener {
        void onResult(String result);
    }

    public interface OnInputChangeListener {
        void onInputChanged(String result);
    }
}
