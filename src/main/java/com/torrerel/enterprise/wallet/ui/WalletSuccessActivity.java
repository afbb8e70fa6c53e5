/*
 * Shows a confirmation page where both the title bar's back action and the OK button simply finish
 * the activity.
 */
package com.torrerel.enterprise.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

public class WalletSuccessActivity extends BaseActivity implements View.OnClickListener {

    BaseWhiteTitleBar titleBar;

    TextView confirmTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_success);
        initViews();
        initExtra();
    }

    private void initViews() {
        initTitleBar();
        confirmTextView = (TextView) findViewById(R.id.okTextView);
        confirmTextView.setOnClickListener(this);
    }

    private void initTitleBar(){
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initExtra() {
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // OK is the only view routed through this switch; clicks from any other id do nothing.
            case R.id.okTextView:
                finish();
                break;
        }
    }
}
