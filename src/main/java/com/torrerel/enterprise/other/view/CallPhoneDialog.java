/*
 * Phone call confirmation view that inflates its layout into itself and shows the number passed to
 * setData. Each choice goes to a DialogCallBackListener with the phone and a code: 0 for OK, 1 for
 * cancel, 2 for a tap on the view's own outer area. PopupHelper then dismisses the top popup.
 * Until setData runs, callbacks are skipped but taps still dismiss.
 */
package com.torrerel.enterprise.other.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;

public class CallPhoneDialog extends FrameLayout implements View.OnClickListener {

    TextView cancelView;
    TextView okView;
    TextView descView;

    String phone;
    DialogCallBackListener<String> callback;

    public CallPhoneDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_callphone, this);
        descView = findViewById(R.id.descTextView);
        cancelView = findViewById(R.id.cancelTextView);
        okView = findViewById(R.id.okTextView);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Clicks on the content area are caught here and match no case in the switch, so they are
        // swallowed and do not reach the outer handler that dismisses with code 2.
        findViewById(R.id.zongLayout).setOnClickListener(this);
        // Fires only for taps outside zongLayout, reporting code 2 before dismissing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.clickCallBack(phone, 2);
                PopupHelper.dismissTopPopup();
            }
        });
    }

    public void setData(String phone, DialogCallBackListener<String> callback) {
        this.phone = phone;
        this.callback = callback;
        descView.setText(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okTextView:
                if (callback != null)
                    callback.clickCallBack(phone, 0);
                PopupHelper.dismissTopPopup();
                break;
            case R.id.cancelTextView:
                if (callback != null)
                    callback.clickCallBack(phone, 1);
                PopupHelper.dismissTopPopup();
                break;
        }
    }
}
