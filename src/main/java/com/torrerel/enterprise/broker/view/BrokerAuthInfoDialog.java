/*
 * Renders a confirmation panel that compares the old name and ID number with the new ones from a
 * BrokerAuthInfoVM. The caller's listener hears the choice as a code: 0 for OK, 1 for cancel, 2
 * for a tap on the area around the panel. The popup is dismissed before each callback. bind must
 * be called before any click, because every handler reads viewModel.
 */
package com.torrerel.enterprise.broker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.broker.viewmodel.BrokerAuthInfoVM;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * Describe : 经纪人信息确认框
 */

public class BrokerAuthInfoDialog extends FrameLayout implements View.OnClickListener {

    BrokerAuthInfoVM viewModel;

    TextView oldNameTextView;
    TextView oldIdTextView;
    TextView nameTextView;
    TextView idTextView;

    TextView cancelTextView;
    TextView okTextView;

    public BrokerAuthInfoDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.broker_dialog_auth_info, this);
        oldNameTextView = findViewById(R.id.oldNameTextView);
        oldIdTextView = findViewById(R.id.oldIdTextView);
        nameTextView = findViewById(R.id.nameTextView);
        idTextView = findViewById(R.id.idTextView);
        cancelTextView = findViewById(R.id.cancelTextView);
        okTextView = findViewById(R.id.okTextView);

        cancelTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);
        // The zongLayout view has a listener but no case in onClick, so taps on it are consumed
        // there. They never reach the root listener that dismisses the dialog.
        findViewById(R.id.zongLayout).setOnClickListener(this);
        // Taps that land on the root itself close the popup and report code 2.
        setOnClickListener(this::onDialogClick);
    }

    private void onDialogClick(View view) {
        PopupHelper.dismissTopPopup();
        viewModel.listener.clickCallBack(viewModel, 2);
    }

    /**
     * Each line is a fixed label followed by the value; the labels are padded so the colons line
     * up.
     */
    public void bind(BrokerAuthInfoVM vm) {
        viewModel = vm;
        oldNameTextView.setText("姓    名 :  " + viewModel.oldName);
        oldIdTextView.setText("身份证 :  " + viewModel.oldId);
        nameTextView.setText("姓    名 :  " + viewModel.name);
        idTextView.setText("身份证 :  " + viewModel.id);
    }

    /**
     * ClickGuard drops rapid repeat taps. For OK and cancel, the popup is closed first and the
     * listener is called only when one is set.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancelTextView:
                PopupHelper.dismissTopPopup();
                if (viewModel.listener != null) {
                    viewModel.listener.clickCallBack(viewModel, 1);
                }
                break;
            case R.id.okTextView:
                PopupHelper.dismissTopPopup();
                if (viewModel.listener != null) {
                    viewModel.listener.clickCallBack(viewModel, 0);
                }
                break;
        }
    }
}
