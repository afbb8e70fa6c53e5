/*
 * Shows a VIP product purchase screen for one order code: it loads the product details and the
 * remaining amount, lets the user pick a quantity between 1 and 99, and keeps the embedded
 * VipOrderPayBottomView in step with that quantity. The quantity lives in one field and reaches
 * the screen only through updateQuantity, which rewrites the input box and passes quantity, price
 * and code to the bottom view. The plus and minus buttons and typed text all end there. Payment
 * itself is run by the bottom view, which gets activity results forwarded from here, and a posted
 * OrderPaidEvent closes the screen.
 */
package com.torrerel.enterprise.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;
import com.torrerel.enterprise.vip.servicemodel.VipBuyListSM;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipOrderPayActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Stays null until loadBuyList's response arrives; while it is null, refreshInfo returns early
     * and the bottom-view call in updateQuantity throws an exception that is caught there.
     */
    VipBuyListSM buyList;
    private TextView typeView;
    private String orderCode ;
    private int payType;
    private TextView minusView;
    private TextView plusView;
    private EditText priceEdit;
    /**
     * Current purchase count; it starts at 1 and is kept between 1 and 99 by onClick and
     * afterTextChanged.
     */
    private int quantity = 1;
    private TextView postNameView;
    private TextView userTypeView;
    private TextView introduceView;
    private TextView unitPriceView;
    private VipOrderPayBottomView payBottomView;


    @Override
    protected void getBundle() {
        super.getBundle();
        // The keys "code" and "type" match those written by onStartActivity; loadBuyList and
        // loadAmount read orderCode and payType, so these must be set before initView runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            orderCode    =bundle.getString("code");
            payType =bundle.getInt("type",0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onPaySuccess receive OrderPaidEvent; the matching unregister in
        // onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void onStartActivity(Context startAc, String orderCode, int type){
        Intent intent = new Intent(startAc, VipOrderPayActivity.class);
        intent.putExtra("code",orderCode);
        intent.putExtra("type",type);
        startAc.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.vip_activity_order_pay_layout);
        bindViews();
    }

    private void bindViews() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();

        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("订单支付");
        titleBar.adjustHeader(this);

        typeView = findViewById(R.id.present);

         postNameView = findViewById(R.id.post_name);
         userTypeView = findViewById(R.id.user_type);
         introduceView = findViewById(R.id.introduce);
         unitPriceView  =findViewById(R.id.tv_unit_price);
        payBottomView  = findViewById(R.id.vip_pay_view);


        minusView =findViewById(R.id.jian);
        minusView.setOnClickListener(this);
        plusView =findViewById(R.id.jia);
        plusView.setOnClickListener(this);

        priceEdit = findViewById(R.id.edit_price);
        priceEdit.addTextChangedListener(this);
        // Leaving the box while it is empty writes "1", which goes through afterTextChanged and
        // sets quantity to 1, so the box is not left blank.
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (TextUtils.isEmpty(priceEdit.getText()))
                    priceEdit.setText("1");
                }
            }
        });

        // refreshInfo only fills the views once buyList is set; otherwise the details appear when
        // loadBuyList's response calls it again.
        loadBuyList();
        loadAmount();
        refreshInfo();
    }

    private void loadAmount(){
        ApiClient.getInstance().getVipInfo(payType).subscribe(new ApiErrorObserver(this,true) {
            @Override
            protected void onSafeNext(Object data) {
                onAmountLoaded((JsonElement) data);
            }

            protected void onAmountLoaded(JsonElement data) {
                super.onSafeNext(data);
                // The screen shows what is left, not the total: for amount 10 and useAmount 3, the
                // current_amount text is formatted with 7.
                JsonObject obj =data.getAsJsonObject();
                int total  = obj.get("amount").getAsInt();
                int used  = obj.get("useAmount").getAsInt();
                typeView.setText(String.format(getString(R.string.current_amount),total-used));
            }
        });
    }

    private void loadBuyList(){
        ApiClient.getInstance().getVipBuyList(orderCode).subscribe(new ApiErrorObserver(this){
            @Override
            protected void onSafeNext(Object t) {
                onBuyListLoaded((VipBuyListSM) t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                onStartLoading();
            }

            protected void onBuyListLoaded(VipBuyListSM t) {
                super.onSafeNext(t);
                // setPrice resets the bottom view to quantity 1, then refreshInfo calls
                // updateQuantity, which passes the current quantity again, so a count chosen
                // before the response is kept.
                buyList =t;
                payBottomView.setPrice(buyList.price,buyList.code);
                refreshInfo();
            }

            @Override
            protected void onFinish(boolean success) {
                super.onFinish(success);
                onEndLoading();
            }
        });
    }


    private void refreshInfo(){
        if(buyList == null) return;
        postNameView.setText(buyList.title);
        userTypeView.setText(buyList.useScope);
        introduceView.setText(buyList.description);
        // The unit price is wrapped in an HTML font tag so that Html.fromHtml draws only the
        // number in the given colour.
        String str = "单价:<font color='#F14F49'>"+buyList.unitPrice+"</font>";
        unitPriceView.setText(Html.fromHtml(str));
        updateQuantity();
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickGuard counts as too fast are dropped before quantity changes.
        if (ClickGuard.isFastClick())return;
        if (v == minusView){
            // At 1 the minus button only shows a toast; updateQuantity still runs and rewrites the
            // box with the unchanged value.
            if (quantity>1){
                quantity--;
            }else {
                ToastUtils.getInstance().setMessage("最少购买一件哦！").show();
            }
            updateQuantity();
        }else if (v == plusView){
            // 99 is the upper limit, matching the clamp in afterTextChanged; at 99 a tap shows a
            // toast and returns without calling updateQuantity.
            int person = 99;
            if (quantity < person){
                quantity ++;
            }else {
                ToastUtils.getInstance().setMessage("最多一次购买"+person+"件哦！").show();
                return;
            }

            updateQuantity();
        }
    }

    private void updateQuantity(){
        // The listener is detached while the text is rewritten, because setText would otherwise
        // call afterTextChanged, which calls updateQuantity again without end.
        priceEdit.removeTextChangedListener(this);
        if (quantity ==0){
            priceEdit.setText("");
        }else {
            priceEdit.setText(String.format("%s",quantity));
        }
        // Moves the cursor to the end of the rewritten number so further typing appends to it.
        priceEdit.setSelection(priceEdit.getText().toString().length());
        priceEdit.addTextChangedListener(this);

        // Any exception from the bottom-view update, such as one caused by buyList still being
        // null, is printed and ignored; the input box has already been updated by then.
        try {
            payBottomView.setOrder(quantity,buyList.price,buyList.code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text leaves quantity as it was, so the user can clear the box while typing; the
        // focus listener fills in "1" when the box loses focus.
        if (TextUtils.isEmpty(s))return;
        // Integer.parseInt throws NumberFormatException for text that is not an int, such as
        // eleven digits. Valid text is kept within 1 to 99, as the buttons keep it, and written
        // back by updateQuantity in normalized form, for example "007" becomes "7".
        try {
            // For example, "150" gives min(99, 150) = 99, and "0" gives max(1, 0) = 1.
            quantity = Math.max(1, Math.min(99, Integer.parseInt(s.toString())));
        } catch (NumberFormatException e) {
            // Text that is not an int keeps the previous quantity, which updateQuantity writes back.
        }
        updateQuantity();
    }

    @Subscribe
    public void onPaySuccess(OrderPaidEvent event){
        EventBus.getDefault().post(new MemberUpgradedEvent());
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment results are handed to the bottom view, which acts only on request code 201 with
        // result code 200.
        payBottomView.onPayResult(requestCode,resultCode,data);
    }
}
