/*
 * Lets the user send a description against a rebate record and, when the server says money is
 * still owed, walks them through paying before sending again. getBundle fills applyId, rebateId
 * and rebatePrice from the launch extras, and initView shows them and wires the title bar's submit
 * button to submitConsult. The reply code picks the path. For 200 the screen posts two refresh
 * events and closes. For 201 a popup shows the balance and the amount due, and its pay button
 * fetches the market order, asks for a wallet transfer and hands off to PayHelper. When
 * onActivityResult later gets request 201 with result 200 and a PAYID extra,
 * PayHelper.onPaySuccess runs, and an error code of 0 calls submitConsult again.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyListRefreshEvent;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BcApplyConsultPriceActivity extends BaseActivity implements TextWatcher {

    /**
     * The trimmed text of this field is sent as "description". afterTextChanged keeps numView
     * showing its length against a limit of 30.
     */
    EditText editText;
    TextView numView;

    /**
     * Each of these falls back to an empty string when its key is missing, but stays null when the
     * activity was started with no extras at all.
     */
    String applyId;
    String rebateId;
    String rebatePrice;

    /**
     * The bundle is expected to carry APPLY_ID, APPLY_REBATE_ID and APPLY_REBATE_PRICE. A null
     * bundle still starts the screen, with all three fields left null.
     */
    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BcApplyConsultPriceActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyId = bundle.getString("APPLY_ID", "");
            rebateId = bundle.getString("APPLY_REBATE_ID", "");
            rebatePrice = bundle.getString("APPLY_REBATE_PRICE", "");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_consult_price_layout);
        setupTitleBar();
        editText = findViewById(R.id.edit_individual_edit);
        editText.addTextChangedListener(this);
        numView = findViewById(R.id.tv_num_view);
        numView.setOnClickListener(this);

        // This reads the three fields set in getBundle, so getBundle must have run before
        // initView.
        showOrderInfo();
    }

    /**
     * 标题栏
     */
    private void setupTitleBar() {
        BaseWhiteTitleBar baseWhiteTitleBar = (BaseWhiteTitleBar) findViewById(R.id.titleBar);
        baseWhiteTitleBar.setSubmitButtonText("提交");
        baseWhiteTitleBar.setSubmitOnClick(this::onSubmitClick);
    }

    /**
     * 提交点击
     */
    private void onSubmitClick(View view) {
        submitConsult();
    }


    /**
     * 界面展示
     */
    private void showOrderInfo() {
        ((TextView) findViewById(R.id.tv_order_number)).setText(applyId);
        ((TextView) findViewById(R.id.tv_account_number)).setText(rebateId);
        ((TextView) findViewById(R.id.tv_consult_price)).setText(rebatePrice);

    }

    /**
     * 提交协商金额
     */
    private void submitConsult() {
        String description = editText.getText().toString().trim();
        // rebatePrice comes from the launch extras and is sent back unchanged; the user edits only
        // the description.
        Map<String, Object> params = new HashMap<>();
        params.put("id", rebateId);
        params.put("description", description);
        params.put("rebatePrice", rebatePrice);
        // onSafeNext hands the JsonElement to onResult, which calls the base onSafeNext first and
        // then parses the reply.
        ApiClient.getInstance().updateBcApplyInfo(params).subscribe(new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object o) {
                onResult((JsonElement) o);
            }

            protected void onResult(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();
                // A 201 reply carries a top-level "balance" and an "order" object with "price" and
                // "id". The order id is kept for the payment step. Codes other than 200 and 201 do
                // nothing here.
                if (code == 201) {
                    BigDecimal balance = jsonObject.get("balance").getAsBigDecimal();
                    JsonObject orderObject = jsonObject.get("order").getAsJsonObject();
                    BigDecimal price = orderObject.get("price").getAsBigDecimal();
                    String id = orderObject.get("id").getAsString();
                    showAgreeRefundDialog(id, price, balance);
                } else if (code == 200) {
                    // Refreshes the apply detail (event 4) and the apply list before closing, so
                    // the other screens show the new state.
                    EventBus.getDefault().post(new ApplyRefreshEvent(4));
                    EventBus.getDefault().post(new ApplyListRefreshEvent());
                    BcApplyConsultPriceActivity.this.finish();
                }
            }
        });
    }

    /**
     * Builds the "余额不足" popup. Neither button closes it by itself, so each listener calls dismiss
     * explicitly.
     */
    public void showAgreeRefundDialog(String id, BigDecimal price, BigDecimal balance) {
        String cancel = "取消";
        String agree = "去支付";

        SaveMessagePopupWindow saveMessagePopupWindow = new SaveMessagePopupWindow(this);
        saveMessagePopupWindow.show();
        saveMessagePopupWindow.setDismissOnClick(false);

        saveMessagePopupWindow.setTitle("余额不足");
        saveMessagePopupWindow.setCancelText(cancel);
        saveMessagePopupWindow.setOkText(agree);


        //还需支付的金额标红
        String priceStr = String.valueOf(price);
        // With a balance of 12.50 and a price of 30.00, s becomes "当前可用余额： 12.50\n还需支付： 30.00".
        // The %1s width never pads a non-empty value.
        String balanceLine = String.format("当前可用余额： %1s\n", String.valueOf(balance));
        String dueLine = String.format("还需支付： %1s", priceStr);
        String s = balanceLine + dueLine;

        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // The price is the last text in s, so the red span covers exactly its characters, the
        // final five, "30.00", in the example. If dueLine stops being last, this offset breaks.
        int start = ssb.length() - priceStr.length();
        int end = ssb.length();
        // SPAN_EXCLUSIVE_INCLUSIVE means any text added at the end would also turn red.
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_packet_color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        saveMessagePopupWindow.setMessage(ssb);

        //取消
        saveMessagePopupWindow.setCancelListener(v -> dismissDialog(saveMessagePopupWindow, v));

        //去支付
        saveMessagePopupWindow.setOkListener(v -> confirmPayment(id, saveMessagePopupWindow, v));
    }

    /**
     * 消失按钮
     */
    private static void dismissDialog(SaveMessagePopupWindow pp, View v) {
        pp.dismiss();
    }

    /**
     * The order lookup only starts here and runs asynchronously, so the popup closes without
     * waiting for it.
     */
    private void confirmPayment(String id, SaveMessagePopupWindow pp, View v) {
        loadMarketOrder(id);
        pp.dismiss();
    }


    /**
     * 获取订单信息
     */
    private void loadMarketOrder(String panyId) {
        // A blank id ends the payment flow silently, although confirmPayment still dismisses the
        // popup.
        if (StringUtils2.isBlank(panyId)) return;
        ApiClient.getInstance().getMarketOrder(panyId).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            protected void onSafeNext(Object o) {
                onMarketOrder((JsonElement) o);
            }

            protected void onMarketOrder(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // The "marketOrderInfo" string is the only value passed on to the transfer
                // request.
                String marketOrderInfo = jsonObject.get("marketOrderInfo").getAsString();
                payMarketOrder(marketOrderInfo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * 支付
     */
    private void payMarketOrder(String marketInfoId) {
        String title = "";
        ApiClient.getInstance().transferWallet(title, marketInfoId).subscribe(new ApiErrorObserver(mContext, true) {
            @Override
            protected void onSafeNext(Object o) {
                onPayOrder((JsonElement) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);

            }

            protected void onPayOrder(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonObject object = jsonElement.getAsJsonObject();
                String unionOrderId = GsonUtils.getString(object, "unionOrderId");
                // totalAmount is read directly with get(), unlike the two strings, which go
                // through GsonUtils.getString.
                double totalAmount = object.get("totalAmount").getAsDouble();
                String orderInfo = GsonUtils.getString(object, "orderInfo");
                PayHelper.getOrderSing((BaseActivity) mContext, orderInfo, totalAmount, unionOrderId);

            }

            @Override
            protected void onFinish(boolean next) {
                super.onFinish(next);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 with result code 200 is handled; every other result is ignored.
        if (resultCode == 200 && requestCode == 201) {
            String payId = data.getStringExtra("PAYID");
            if (TextUtils.isEmpty(payId)) {
                ToastUtils.showToast("支付订单为空");
                return;
            }
            PayHelper.onPaySuccess(this, payId, (orderInfo, errorCode) -> onPayResult(orderInfo, errorCode));
        }
    }

    /**
     * 付款之后的回调
     */
    private void onPayResult(JsonObject orderInfo, int errorCode) {
        // On a zero error code the same id, description and price are sent again, and a 200 reply
        // then closes the screen.
        if (errorCode == 0) {
            //支付成功
            submitConsult();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        TextInputUtils.updateCounter(this, editable, numView, 30);
    }
}
