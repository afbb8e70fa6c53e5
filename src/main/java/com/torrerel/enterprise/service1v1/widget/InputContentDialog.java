/*
 * Shows a full-width text input dialog at the bottom of the screen, with focus on its edit field
 * and the soft keyboard requested visible when it opens. Each edit runs a watcher that enables the
 * confirm view only when the text is not blank. Tapping confirm passes the trimmed text to the
 * result listener and then closes the dialog while dismissOnConfirm is true. Every dismiss hides
 * the keyboard first.
 */
package com.torrerel.enterprise.service1v1.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;

public class InputContentDialog extends Dialog {

    private InputMethodManager inputMethodManager;
    private EditText inputEditText;
    private TextView confirmView;
    /**
     * When true, a confirm tap also dismisses the dialog after the result listener has run.
     */
    private boolean dismissOnConfirm = true;

    public interface OnInputResultListener {
        void onResult(String content);
    }

    public interface OnInputChangeListener {
        void onTextChanged(String text);
    }

    private OnInputResultListener resultListener;
    private OnInputChangeListener changeListener;

    private Context context;

    public InputContentDialog(Context context) {
        // The context is kept because initViews needs it to look up the input method service.
        super(context, R.style.transparentBackgroundDiaolg);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The content view must be set before the findViewById calls below, which would otherwise
        // find no views.
        setContentView(getLayoutId());
        setupWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEditText = findViewById(R.id.et_resume_popup_input);
        confirmView = findViewById(R.id.tv_resume_popup_input_finish);
        inputEditText.addTextChangedListener(textWatcher);
        // Starts disabled because the field starts empty; the text watcher turns it on once there
        // is real text.
        confirmView.setEnabled(false);
        confirmView.setOnClickListener(view -> {
            // The listener runs before dismiss, so it reads the text while the dialog is still
            // showing.
            if (resultListener != null) resultListener.onResult(getInputText());
            if (dismissOnConfirm) dismiss();
        });
        requestInputFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void requestInputFocus() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
    }

    /**
     * Full-width window anchored to the bottom, sliding in from below.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.anim_dialog_slide_from_bottom);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed before the blank check: "  " keeps confirm disabled, while " a "
            // enables it. The change listener still gets the untrimmed text.
            confirmView.setEnabled(!StringUtils2.isBlank(editable.toString().trim()));
            if(changeListener != null) changeListener.onTextChanged(editable.toString());
        }
    };

    @Override
    public void dismiss() {
        // The keyboard is hidden through the edit text's window token, so this must run before
        // super.dismiss removes the window.
        hideSoftInput(inputEditText);
        super.dismiss();
    }

    public void setHint(CharSequence hint) {
        inputEditText.setHint(hint);
    }

    public void showWithText(CharSequence text) {
        // A null text returns without showing the dialog at all.
        if (text == null) return;
        requestInputFocus();
        inputEditText.setText(text);
        // The cursor move is posted, so it runs after show() and places the caret after the preset
        // text.
        inputEditText.postDelayed(this::moveCursorToEnd, 50);
        show();
    }

    private void moveCursorToEnd() {
        inputEditText.setSelection(inputEditText.getText().toString().length());
    }

    public void setMaxLength(int maxLength) {
        // Replaces any existing filters with a single length filter.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public String getInputText() {
        // Trimmed, matching the check that enables the confirm view.
        return inputEditText.getText().toString().trim();
    }

    public void setResultListener(OnInputResultListener listener) {
        resultListener = listener;
    }

    private void hideSoftInput(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected int getLayoutId() {
        // A subclass's layout must still contain et_resume_popup_input and
        // tv_resume_popup_input_finish, or initViews fails on null views.
        return R.layout.popup_input_content_b;
    }

}
