/*
 * Screen shown after a platform purchase: onCreate sets the layout, builds the white title bar
 * with a back button that finishes the screen, then reports a successful payment if the launching
 * intent carried a pay id.
 */
package com.torrerel.enterprise.broker.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.orders.model.PayHelper;

public class BrokerAlreadyBuyActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_alreadybuy);
        initViews();
        handlePayResult();
    }

    //处理支付结果事件
    private void handlePayResult() {
        // Without a payId extra the screen just opens and no success handling runs.
        if (getIntent().hasExtra("payId")) {
            PayHelper.onPaySuccess(this, getIntent().getStringExtra("payId"), null);
        }

    }

    private void initViews() {
        initTitleBar();


    }


    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.broker_platform));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClicked);

    }

    private void onBackClicked(View view) {
        finish();
    }


}
