package com.torrerel.enterprise.communal.ui;

import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;

/**
 *  支付宝支付结果页面（支付成功），按钮返回上一页
 */
public class AlipaySucceedActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_alipay_succeed);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("支付成功");
        findViewById(R.id.btn_alipay_result).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }
}
