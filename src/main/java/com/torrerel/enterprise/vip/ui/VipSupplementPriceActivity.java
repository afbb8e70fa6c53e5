/*
 * Runs a supplement-payment screen for the platform agent product: it loads the agent detail,
 * feeds its price and product code to a VipOrderPayBottomView, and registers itself as that view's
 * callback. When the price is zero, the button label changes and a tap goes straight to callBack,
 * which opens RegistChooseRoleActivity. Otherwise the bottom view runs its order chain, and the
 * payment result comes back through onActivityResult here, not through the bottom view's
 * onPayResult. A payment accepted there also ends in the role-choice screen.
 */
package com.torrerel.enterprise.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.users.ui.RegistChooseRoleActivity;

public class VipSupplementPriceActivity extends BaseActivity implements View.OnClickListener, CallBackListener {
    TextView typeView;
    private VipOrderPayBottomView payView;

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context, VipSupplementPriceActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.vip_activity_supplement_price);
        initViews();
    }

    private void initViews() {
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.order_center));
        titleBar.adjustHeader(this);

        typeView = findViewById(R.id.typeTextView);
        payView  = findViewById(R.id.vip_pay_view);

        // These labels are defaults; loadAgentInfo replaces the button text only when the price is
        // zero.
        typeView.setText("合作商家");
        payView.setText("支付");
        payView.setCallBackListener(this);
        loadAgentInfo();
    }

    private void loadAgentInfo(){
        ApiClient.getInstance().getPlatformAgentDetail().subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object t) {
                onAgentInfoLoaded((PlatformAgentInfoRM) t);
            }

            protected void onAgentInfoLoaded(PlatformAgentInfoRM t) {
                super.onSafeNext(t);
                // setPrice also resets quantity to 1; a zero price makes the bottom view call
                // callBack(null, 0) on tap instead of placing an order.
                payView.setPrice(t.price.doubleValue(),t.productCode);
                if(t.price.doubleValue() == 0) payView.setText("升级");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The PAYID extra carries the payment id; an empty one shows a toast and stops, otherwise
        // it is passed to PayHelper.onPaySuccess with goToChooseRole as the callback.
        if (resultCode == 200 && requestCode == 201){
            String payid = data.getStringExtra("PAYID");
            if (TextUtils.isEmpty(payid)){
                ToastUtils.showToast("支付订单为空");
                return;
            }
            PayHelper.onPaySuccess(this, payid, this::goToChooseRole);
        }
    }

    private void goToChooseRole(JsonObject obj, int type) {
        // Only type 0 leads on; the activity finishes so that Back does not return to this payment
        // screen.
        if (type == 0){
            Intent intent  = new Intent();
            intent.setClass(this, RegistChooseRoleActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callBack(Object args, int type) {
        // The zero-price path from the bottom view arrives with type 0 and leads to the same
        // role-choice screen as a paid order.
        if (type == 0){
            Intent intent  = new Intent();
            intent.setClass(this, RegistChooseRoleActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
