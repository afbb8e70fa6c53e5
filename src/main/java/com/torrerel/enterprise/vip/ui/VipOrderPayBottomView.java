/*
 * Shows the total price and a buy button for a product and, on tap, runs the purchase as a chain
 * of three requests. addProductOrder yields an order id, getMarketOrder turns that id into
 * marketOrderInfo, and createOrder returns the data passed to PayHelper.getOrderSing. The host
 * sets the product code, unit price and quantity through setPrice or setOrder before the tap; a
 * zero price with a registered callback skips the chain and calls the callback instead. The
 * context must be a BaseActivity, whose loading indicator is shown when the first request
 * subscribes and hidden on an error in either of the first two requests or when the third
 * finishes.
 */
package com.torrerel.enterprise.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.PreciseMath;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.orders.model.PayHelper;

import io.reactivex.disposables.Disposable;

public class VipOrderPayBottomView extends RelativeLayout implements View.OnClickListener{
    private TextView priceView;
    private TextView buyView;
    private int quantity = 1;
    private String productCode;
    private BaseActivity activity;
    private double price;
    CallBackListener callBackListener;

    public VipOrderPayBottomView(Context context) {
        this(context,null);
    }

    public VipOrderPayBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VipOrderPayBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.vip_order_pay_bottom_view,this);
        priceView = findViewById(R.id.price);
        buyView = findViewById(R.id.buy);
        buyView.setOnClickListener(this);
        // The cast throws ClassCastException unless the view is inflated in a BaseActivity; the
        // loading calls and PayHelper use this reference.
        activity = (BaseActivity)getContext();
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()) return;
        // A zero price goes to the callback only if one is set; with no listener the normal order
        // chain still runs.
        if(price == 0){
            if(callBackListener!=null) {
                callBackListener.callBack(null,0);
                return;
            }
        }
        createOrder();
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Stores the values that createOrder reads at the next tap; the shown total is quantity times
     * price computed by PreciseMath.multiply2, for example 3 units at 19.9.
     */
    public void setOrder(int quantity, double price, String productCode) {
        this.quantity = quantity;
        this.productCode = productCode;
        this.price = price;
        priceView.setText(String.valueOf(PreciseMath.multiply2(quantity,price)));
    }

    /**
     * Resets quantity to 1, so a host that tracks its own quantity must call setOrder again
     * afterwards.
     */
    public void setPrice(double price, String productCode){
        setOrder(1,price,productCode);
    }

    public void setText(String content){
        buyView.setText(content);
    }

    private void createOrder(){
        ApiClient.getInstance().addProductOrder(productCode,quantity).subscribe(new ApiErrorObserver(getContext(),true) {
            @Override
            protected void onSafeNext(Object t) {
                onOrderIdLoaded((JsonElement) t);
            }
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                activity.onStartLoading();
            }

            protected void onOrderIdLoaded(JsonElement t) {
                super.onSafeNext(t);
                JsonObject obj = t.getAsJsonObject();
                // The id field of the response is passed on; a blank id stops the chain in
                // fetchMarketOrder.
                String orderId = obj.get("id").getAsString();
                fetchMarketOrder(orderId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                activity.onEndLoading();
            }
        });
    }

    private void fetchMarketOrder(String orderId){
        if(StringUtils2.isBlank(orderId)) return;
        ApiClient.getInstance().getMarketOrder(orderId).subscribe(new ApiErrorObserver(getContext(),true) {
            @Override
            protected void onSafeNext(Object t) {
                onMarketOrderLoaded((JsonElement) t);
            }

            protected void onMarketOrderLoaded(JsonElement t) {
                super.onSafeNext(t);
                JsonObject obj = t.getAsJsonObject();
                String orderInfo = obj.get("marketOrderInfo").getAsString();
                startPayment(orderInfo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                activity.onEndLoading();
            }
        });
    }

    private void startPayment(String orderInfo){
        if(StringUtils2.isBlank(orderInfo)) return;
        // Unlike the first two steps, this one hides the loading indicator in onFinish, which
        // covers success as well as failure.
        ApiClient.getInstance().createOrder(orderInfo, "", "").subscribe(new ApiErrorObserver(getContext(),true) {
            @Override
            protected void onSafeNext(Object t) {
                onOrderInfoLoaded((JsonElement) t);
            }

            protected void onOrderInfoLoaded(JsonElement t) {
                super.onSafeNext(t);
                JsonObject obj = t.getAsJsonObject();
                String unionOrderId = obj.get("unionOrderId").getAsString();
                double totalAmount = obj.get("totalAmount").getAsDouble();
                String orderInfo = obj.get("orderInfo").getAsString();
                PayHelper.getOrderSing(activity,orderInfo,totalAmount,unionOrderId);
            }

            @Override
            protected void onFinish(boolean success) {
                super.onFinish(success);
                activity.onEndLoading();
            }
        });
    }

    public void onPayResult(int requestCode, int resultCode, Intent data){
        // Only result code 200 for request code 201 counts as a payment to hand to PayHelper;
        // other results are ignored.
        if (resultCode == 200 && requestCode == 201) {
            PayHelper.onPaySuccess(activity,data);
        }
    }
}
