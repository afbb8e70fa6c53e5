/*
 * Activity that the WeChat app opens with its answer. It builds a WeChat API with the app id of
 * the payment in progress and lets the SDK parse the intent. It passes the result code of a pay
 * response to the current PayManager, then closes.
 */
package com.torrerel.zcqapp.paylibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrerel.zcqapp.paylibrary.wechat.PayManager;

/**
 * Receives the WeChat app's payment answer (the app's wxapi.WXPayEntryActivity extends this) and
 * passes it to the PayManager of the payment in progress.
 */
public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager manager = PayManager.getInstance();
        // The app id is the one PayManager.pay stored. With no PayManager, null is passed.
        api = WXAPIFactory.createWXAPI(this, manager == null ? null : manager.getAppId(), false);
        // When the SDK can't handle the intent there is nothing to wait for, so the activity
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current when the running activity receives a later answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are passed on. Other response types, or a missing PayManager, just
        // close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && PayManager.getInstance() != null) {
            PayManager.getInstance().onPayResult(resp.errCode);
        }
        finish();
    }
}
