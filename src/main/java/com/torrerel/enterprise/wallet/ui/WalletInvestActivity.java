/*
 * Lets the user enter a top-up amount, then runs a chain of three requests that ends by handing
 * payment data to PayHelper. Typing toggles the clear icon and the invest button, and a keyboard
 * listener lifts the button above the soft keyboard. On tap, onClick validates and caps the
 * amount. recharge then creates an order, fetchOrder reads its market order key, and startPay
 * fetches the signing data that PayHelper.getOrderSing consumes. onActivityResult closes the
 * screen once a matching result arrives.
 */
package com.torrerel.enterprise.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.wallet.filter.DecimalInputFilter;
import com.torrerel.enterprise.wallet.view.SoftKeyBoardListener;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

public class WalletInvestActivity extends BaseActivity implements View.OnClickListener {


    BaseWhiteTitleBar titleBar;


    private ImageView clearImageView;
    private TextView investTextView;
    private EditText priceEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_invest);
        initViews();
        bindListeners();
        setHint();
    }

    private void initViews() {
        initTitleBar();
        clearImageView = findViewById(R.id.iv_close);
        investTextView = findViewById(R.id.tv_invest);
        clearImageView.setOnClickListener(this);
        investTextView.setOnClickListener(this);
        priceEditText = findViewById(R.id.et_price);
        // The button starts disabled because the field is empty; only the text watcher in
        // bindListeners enables it, once non-blank text appears.
        investTextView.setEnabled(false);
        // Any filters declared in the layout are replaced by this single DecimalInputFilter.
        priceEditText.setFilters(new InputFilter[]{new DecimalInputFilter(-1.0)});
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.wallet_invest));
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindListeners() {
        priceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means spaces alone count as empty, so the clear icon hides and the
                // button stays disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    clearImageView.setVisibility(View.GONE);
                    investTextView.setEnabled(false);
                } else {
                    clearImageView.setVisibility(View.VISIBLE);
                    investTextView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The casts require the invest button's parent to be a RelativeLayout. When the keyboard
        // shows, the bottom margin becomes the keyboard height plus 15dp so the button sits above
        // it. When it hides, the margin goes to a fixed 30dp rather than back to the layout's own
        // value.
        SoftKeyBoardListener.bind(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) investTextView.getLayoutParams();
                layout.bottomMargin = height + DensityUtils.dp(15.0F);
                investTextView.setLayoutParams(layout);
            }

            @Override
            public void onKeyboardHidden(int height) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) investTextView.getLayoutParams();
                layout.bottomMargin = DensityUtils.dp(30.0F);
                investTextView.setLayoutParams(layout);
            }
        });

    }

    /**
     * 添加hint并改变大小
     */
    public void setHint() {
        // The span covers the whole hint, so the hint renders at 18 density-independent pixels
        // (the true flag) while typed text keeps the field's own size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.wallet_invest_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceEditText.setHint(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text fires the text watcher, which hides this icon and disables the
            // invest button again.
            case R.id.iv_close:
                //清空输入框
                priceEditText.setText("");
                break;
            case R.id.tv_invest:
                //获取编辑框内容
                String priceStr = priceEditText.getText().toString().trim();
                //内容验证
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.getInstance().setMessage("请输入充值金额").show();
                    return;
                }
                //补全数字
                if (priceStr.contains(".")) {
                    // Only a dot in last position is stripped, so "12." becomes "12". A lone "."
                    // becomes the empty string, which fails parsing below and shows the error
                    // toast.
                    if (priceStr.indexOf(".") == priceStr.length() - 1) {
                        priceStr = priceStr.replace(".", "");
                    }
                }
                double priceDouble;
                try {
                    priceDouble = Double.parseDouble(priceStr);
                } catch (Exception e) {
                    ToastUtils.getInstance().setMessage("请输入正确的提现金额").show();
                    return;
                }
                // The bound itself is allowed: 20000 passes, while 20000.01 is rejected before any
                // request is made.
                if (priceDouble > 20000) {
                    ToastUtils.getInstance().setMessage("单次充值金额最高只能20000元").show();
                    return;
                }
                // BigDecimal.valueOf goes through Double.toString, so an input of 12.5 is passed
                // on as exactly 12.5.
                recharge(BigDecimal.valueOf(priceDouble));
                break;
        }
    }

    //充值
    private void recharge(BigDecimal price) {
        // First step of the chain: the response object is expected to carry an "id" field, which
        // goes to fetchOrder. onSafeNext forwards to handleResult, which still calls the base
        // onSafeNext before parsing.
        ApiClient.getInstance().createRechargeOrder(price).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            protected void onSafeNext(JsonElement data) {
                this.handleResult(data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Each of the three steps opens a loading message here and closes it in its own
                // onFinish, so the indicator is driven per request.
                onStartLoading("数据加载中，请稍后...");
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                JsonObject jsonObject = result.getAsJsonObject();
                String id = jsonObject.get("id").getAsString();
                fetchOrder(id);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    private void fetchOrder(String orderId) {
        // Second step: the "marketOrderInfo" string read through GsonUtils becomes the order id
        // passed to startPay.
        ApiClient.getInstance().getMarketOrder(orderId).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            protected void onSafeNext(JsonElement data) {
                this.handleResult(data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据加载中，请稍后...");
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                JsonObject jsonObject = result.getAsJsonObject();
                String marketOrderId = GsonUtils.getString(jsonObject, "marketOrderInfo");
                startPay(marketOrderId);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    private void startPay(String orderId) {
        // Final step: the first argument is sent as an empty string. The response must hold a
        // numeric "totalAmount", and its "orderInfo" and "unionOrderId" strings go with that
        // amount to PayHelper.getOrderSing.
        ApiClient.getInstance().transferWallet("", orderId).subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            protected void onSafeNext(JsonElement data) {
                this.handleResult(data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading("数据加载中，请稍后...");
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                JsonObject jsonObject = result.getAsJsonObject();
                String unionOrderId = GsonUtils.getString(jsonObject, "unionOrderId");
                double priceDouble = jsonObject.get("totalAmount").getAsDouble();
                String signInfo = GsonUtils.getString(jsonObject, "orderInfo");
                PayHelper.getOrderSing(WalletInvestActivity.this, signInfo, priceDouble, unionOrderId);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 201 with resultCode 200 triggers onPaySuccess and closes the
        // screen; any other result leaves it open.
        if (resultCode == 200 && requestCode == 201) {
            PayHelper.onPaySuccess(this, data);
            this.finish();
        }
    }
}
