/*
 * Provides a chat input overlay that reports through one callback using numeric codes. Code 0
 * carries the trimmed text to send, code 2 carries null when the outer area is tapped to close,
 * and code 4 carries the input row's on-screen Y after layout passes. Construction inflates the
 * layout and wires sending to both the submit button and the keyboard's send action. It also
 * schedules focus and the keyboard 50 ms later. The layout listener keeps reporting until the
 * owner calls removeLayoutListener, and addTopView places extra views above the input.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.ClickGuard;

public class LiveTalkDialog extends FrameLayout implements View.OnClickListener{
    DialogCallBackListener callback;

    EditText inputEdit;
    TextView submitText;
    LinearLayout topLayout;
    RelativeLayout talkLayout;

    public LiveTalkDialog(Context context, DialogCallBackListener callback){
        super(context);
        this.callback = callback;
        // The field initializers for handler and layoutListener run before this body, so initViews
        // can already use both.
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.live_dialog_talk, this);
        topLayout = findViewById(R.id.linear_top);
        talkLayout = findViewById(R.id.rl_live_talk_dialog_talk);
        inputEdit = findViewById(R.id.et_live_talk_dialog_talk);
        submitText = findViewById(R.id.tv_live_talk_dialog_submit);

        findViewById(R.id.zongLayout).setOnClickListener(this);
        submitText.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only for non-blank text, so whitespace alone keeps it
                // disabled.
                boolean canSubmit = !StringUtils2.isBlank(s.toString());
                if (canSubmit) {
                    submitText.setEnabled(true);
                    // The toast repeats on every edit while the text is 50 or more characters
                    // long; nothing here shortens the text.
                    if (s.length() >= 50) {
                        ToastUtils.showToast("最多可发送50个字哦~");
                    }
                } else {
                    submitText.setEnabled(false);
                }
            }
        });

        inputEdit.setOnEditorActionListener(this::onEditorAction);
        requestInputFocus();
    }

    /**
     * Only the IME send action is consumed; returning false leaves other actions to their default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
            return true;
        }
        return false;
    }

    /**
     * Focusing is posted 50 ms later rather than done at once, and the layout listener is attached
     * on the same call.
     */
    public void requestInputFocus() {
        if(inputEdit == null){
            return;
        }
        handler.postDelayed(this::focusInput, 50);
        talkLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The keyboard is toggled before focus is requested, and the input is made focusable in touch
     * mode so requestFocus can take effect.
     */
    private void focusInput() {
        showSoftInput(inputEdit);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
    }

    public final void hideKeyboard() {
        if(inputEdit == null){
            return;
        }
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void removeLayoutListener() {
        if (talkLayout != null) {
            talkLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Reports talkLayout's top Y on screen with code 4 after each layout pass; a Y of 0 is
     * skipped.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int loc[] = new int[2];
            talkLayout.getLocationOnScreen(loc);
            if (loc[1] != 0 && callback != null) {
                callback.clickCallBack(loc[1],4);
            }
        }
    };
    /**
     * Created on the thread that builds the dialog, so focusInput runs on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * A view can have only one parent, so it is detached from its current one before being added
     * to topLayout; the input row's background also turns white.
     */
    public void addTopView(View view) {
        if (view == null){
            return;
        }
        if (view.getParent() != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            parentViewGroup.removeView(view);
        }
        talkLayout.setBackgroundColor(getResources().getColor(R.color.customer_white_color));
        topLayout.addView(view);
    }

    @Override
    public void onClick(View view){
        if (ClickGuard.isFastClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_live_talk_dialog_submit) {
            sendMessage();
        } else if (id == R.id.zongLayout) {
            // Hides the keyboard before dismissing, then reports code 2 with no payload.
            hideSoftInput(inputEdit);
            PopupHelper.dismissTopPopup();
            if(callback!=null) {
                callback.clickCallBack(null,2);
            }
        }
    }

    /**
     * Trims the text before sending, and blank text sends nothing. The field is cleared only when
     * a callback exists, so without one the text stays.
     */
    private void sendMessage() {
        String text = inputEdit.getText().toString().trim();
        if (StringUtils2.isBlank(text)) {
            return;
        }

        if (callback != null) {
            inputEdit.getText().clear();
            callback.clickCallBack(text,0);
        }
    }

    private final void hideSoftInput(View view) {
        if (view == null)
            return;
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard rather than forcing it open, and the view argument is
     * only null-checked.
     */
    private final void showSoftInput(View view) {
        if (view == null)
            return;
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
