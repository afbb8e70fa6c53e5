/*
 * Builds the content of a popup with a title, an input field, a remark and up to two buttons, all
 * set from the StaffEditVM given to setData. Button taps and taps outside the content go back
 * through the view model's listener with a "which" code, and the caller decides whether to close
 * the popup. A delayed message sent during construction opens the soft keyboard on the input
 * field. setData has to run before the first tap, because every click handler reads viewModel.
 */
package com.torrerel.enterprise.staff.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.staff.viewmodel.StaffEditVM;

/**
 * 描述：输入框弹窗
 */
public class StaffEditDialog extends FrameLayout implements View.OnClickListener {
    TextView titleTextView,descEditText,remarkTextView,cancelTextView, okTextView;
    ImageView lineView;
    StaffEditVM viewModel;
    InputMethodManager inputMethodManager;
    /**
     * Bound to the looper of the thread that builds the dialog, normally the main thread, so the
     * delayed keyboard request runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showSoftKeyboard(descEditText);
            }
        }
    };


    public StaffEditDialog(@NonNull Context context) {
        super(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.staff_dialog_edit, this);
        titleTextView = findViewById(R.id.titleTextView);
        descEditText = findViewById(R.id.descEditText);
        remarkTextView = findViewById(R.id.remarkTextView);
        cancelTextView = findViewById(R.id.cancelTextView);
        okTextView = findViewById(R.id.okTextView);
        lineView = findViewById(R.id.line);
        cancelTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);
        //消费内容区域的点击
        findViewById(R.id.zongLayout).setOnClickListener(this);
        //点击弹窗外部
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewModel.listener != null) {
                    viewModel.listener.clickCallBack(null,2);
                }
            }
        });
        // Posts message 0, the only code the handler acts on, 400 ms later, so the keyboard
        // request happens after construction instead of during it.
        handler.sendEmptyMessageDelayed(0,400);
    }

    /**
     * 显示输入键盘
     */
    public void showSoftKeyboard(View view) {
        // SHOW_FORCED asks the input method to show even when the user has not explicitly asked
        // for it on the field.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void setData(StaffEditVM viewModel) {
        this.viewModel = viewModel;
        if (this.viewModel != null) {
            setTextOrHide(this.viewModel.title, titleTextView);
            descEditText.setHint(this.viewModel.hint);
            setTextOrHide(this.viewModel.remark, remarkTextView);
            setTextOrHide(this.viewModel.btn1, cancelTextView);
            setTextOrHide(this.viewModel.btn2, okTextView);
            // The divider between the buttons only fits when both are present, so one missing
            // label hides it.
            if (TextUtils.isEmpty(this.viewModel.btn1) || TextUtils.isEmpty(this.viewModel.btn2)) {
                lineView.setVisibility(GONE);
            } else {
                lineView.setVisibility(VISIBLE);
            }
        }
    }

    public void setTextOrHide(String title, TextView view) {
        // Empty or null text hides the view instead of leaving it blank.
        if (TextUtils.isEmpty(title)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTextView:
                if(viewModel.listener != null) {
                    viewModel.listener.clickCallBack(viewModel,viewModel.btn1Type);
                }
                break;
            case R.id.okTextView:
                if(viewModel.listener != null) {
                    // The typed text is trimmed and stored on the view model before the callback,
                    // so the listener reads it from viewModel.content; cancel leaves content
                    // unchanged.
                    viewModel.content = descEditText.getText().toString().trim();
                    viewModel.listener.clickCallBack(viewModel,viewModel.btn2Type);
                }
                break;
        }

    }
}
