/*
 * Runs the payment flows for orders. It can launch the WayPayActivity payment screen, show the
 * bottom-sheet payment popup, place a product order through a chain of three requests, and check a
 * payment's result afterwards. The order chain runs onPlaceOrder, then onPlaceOrderSign, then
 * onPay, and each step hands a value from its response to the next and finally to the
 * OrderPayCallback. After a payment, onPaySuccess queries the order info; on code 200 it posts
 * OrderPaidEvent and calls syncOrderStatus, which posts OrderSyncedEvent once the remote status
 * call completes.
 */
package com.torrerel.enterprise.orders.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.bcapply.event.OrderSyncedEvent;
import com.torrerel.enterprise.communal.ui.AlipayFailedActivity;
import com.torrerel.enterprise.communal.ui.AlipaySucceedActivity;
import com.torrerel.enterprise.orders.callback.OrderPayCallback;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.orders.type.SecondaryOrderType;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.DensityUtils;
import com.android.volley.VolleyError;
import com.torrerel.zcqapp.paylibrary.dialog.PayPopupWindow;
import com.torrerel.zcqapp.paylibrary.ui.OrderNoGenerator;
import com.torrerel.zcqapp.paylibrary.ui.WayPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * @ClassName PayHelper
 * @Description 支付辅助类
 */
public class PayHelper {

    /**
     * 奖励
     */
    public static final int PAY_REWARD = 1000;

    /**
     * 1v1服务
     */
    public static final int PAY_SERVICE1V1 = 1001;

    /**
     * 使用已有的订单信息直接进入支付页
     *
     * @param baseActivity
     * @param orderInfo
     * @param mPrice
     * @param mOrderPayId
     */
    public static void getOrderSing(BaseActivity baseActivity, String orderInfo, double mPrice, String mOrderPayId) {
        // Both the order info and the pay id must be non-empty; otherwise a data-error toast is
        // shown and no screen opens.
        if (baseActivity == null || TextUtils.isEmpty(orderInfo) || TextUtils.isEmpty(mOrderPayId)) {
            ToastUtils.getInstance().setMessage("支付数据出错").show();
            return;
        }
        // OrderNoGenerator is initialised with the current user id, token, app version code and
        // device model before the payment screen starts; the version code becomes a string by
        // concatenation.
        OrderNoGenerator.init(UserManager.getInstance().getZcqUid(),
                UserManager.getInstance().getToken(),
                "" + DensityUtils.getVersionCode(ZcqApplication.instance()),
                DensityUtils.getDeviceModel(),
                "");

        Intent intent = new Intent(baseActivity, WayPayActivity.class);
        intent.putExtra("userId", UserManager.getInstance().getZcqUid());
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("mPrice", mPrice);
        intent.putExtra("mOrderId", mOrderPayId);
        intent.putExtra("", "");
        // The caller matches the returned result by request code 201, and
        // onPaySuccess(BaseActivity, Intent) reads a PAYID extra from the returned data.
        baseActivity.startActivityForResult(intent, 201);
    }

    /**
     * 获取订单信息后进入支付页
     *
     * @param baseActivity
     * @param mOrderPayId
     * @param mPrice
     */
    public static void getOrderSing(BaseActivity baseActivity, String mOrderPayId, double mPrice) {
        if (baseActivity == null || TextUtils.isEmpty(mOrderPayId)) {
            ToastUtils.getInstance().setMessage("支付数据出错").show();
            return;
        }
        // Looks up the order info for the receipt id through the app's net util, then opens the
        // same payment screen as the overload above.
        SecondaryOrderType orderType = new SecondaryOrderType();
        orderType.addParam("applyReceiptId", mOrderPayId);
        ZcqApplication.instance().getNetUtil().request(orderType, new ApiCallback() {
            // Holds the value parsed in parseJson so that updateUI can put it in the intent; it
            // stays null when the code is not 200.
            String orderInfo;

            @Override
            public void onStarted() {
                super.onStarted();
                baseActivity.onStartLoading("数据加载中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject data, boolean isFinish) throws Exception {
                super.parseJson(data, isFinish);

                // Only a 200 code reads orderInfo from the data object.
                if (mCode == 200) {
                    orderInfo = data.optJSONObject("data").getString("orderInfo");
                }
            }

            @Override
            public void updateUI(String pCallBackData, boolean isFinish) {
                super.updateUI(pCallBackData, isFinish);
                // Branches on the same code as parseJson, so the screen opens only when orderInfo
                // was read; otherwise the server message is shown as a toast.
                if (mCode == 200) {
                    Intent intent = new Intent(baseActivity, WayPayActivity.class);
                    intent.putExtra("userId", UserManager.getInstance().getZcqUid());
                    intent.putExtra("orderInfo", orderInfo);
                    intent.putExtra("mPrice", mPrice);
                    intent.putExtra("mOrderId", mOrderPayId);
                    intent.putExtra("", "");
                    baseActivity.startActivityForResult(intent, 201);
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                // The loading indicator started in onStarted is closed here on both branches, and
                // in onError.
                baseActivity.onEndLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Loading is closed before the base error handling runs.
                baseActivity.onEndLoading();
                super.onError(volleyError);
            }
        });
    }

    /**
     * 显示底部支付弹窗
     */
    public static PayPopupWindow showPayBottomSheet(Context context, String userId, String orderPayId, String price, int mPayType) {
        // Initialises OrderNoGenerator the same way as the direct launch before the sheet is
        // built.
        OrderNoGenerator.init(UserManager.getInstance().getZcqUid(),
                UserManager.getInstance().getToken(),
                DensityUtils.getVersionCode(ZcqApplication.instance()) + "",
                DensityUtils.getDeviceModel(),
                "");

        PayPopupWindow popupWindow = new PayPopupWindow(context, price);
        popupWindow.setPayType(mPayType);
        // userId and orderPayId come from the caller, while the third value is the current user's
        // id from UserManager.
        popupWindow.setOrder(userId, orderPayId, UserManager.getInstance().getZcqUid());
        // show() returns the general popup type, so the result is cast back to the PayPopupWindow
        // passed in; touching outside does not dismiss the sheet.
        return (PayPopupWindow) new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateFromBottom)//从底部弹出
                .asCustom(popupWindow)
                .show();
    }

    public static PayPopupWindow showPayBottomSheet(Context context, String userId, String orderPayId, String price) {
        // Passes -1 as the pay type when the caller gives none.
        return showPayBottomSheet(context, userId, orderPayId, price, -1);
    }

    /**
     * 对外 下单接口
     *
     * @param context
     * @param productId
     * @param callBack
     */
    public static void onPlaceOrder(Context context, String productId, OrderPayCallback callBack) {
        // The quantity defaults to 1.
        onPlaceOrder(context, productId, 1, callBack);
    }

    /**
     * 对外 下单接口
     *
     * @param context
     * @param productId
     * @param callBack
     */
    public static void onPlaceOrder(Context context, String productId, int quantity, OrderPayCallback callBack) {
        // A blank product id returns silently, with no toast and no loading indicator.
        if (StringUtils2.isBlank(productId)) {
            return;
        }
        // Loading is shown only when the context is a BaseActivity. The next step starts its own
        // loading from onSafeNext, before this step's onFinish ends this one.
        onStartLoading(context);

        ApiClient.getInstance().addProductOrder(productId, quantity)
                .subscribe(new ApiErrorObserver<JsonElement>(context, true) {
                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);

                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        String payOrderId = jsonObject.get("").getAsString();

                        // The new pay order id feeds the signing step.
                        onPlaceOrderSign(context, payOrderId, callBack);
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        onEndLoading(context);
                    }
                });
    }

    /**
     * 签名
     *
     * @param context
     * @param payOrderId
     * @param callBack
     */
    public static void onPlaceOrderSign(Context context, String payOrderId, OrderPayCallback callBack) {
        // A blank pay order id ends the chain silently, and the callback is never called.
        if (StringUtils2.isBlank(payOrderId)) {
            return;
        }
        onStartLoading(context);

        ApiClient.getInstance().getMarketOrder(payOrderId)
                .subscribe(new ApiErrorObserver<JsonElement>(context, true) {
                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);

                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // marketOrderInfo from the response becomes the order info that is passed
                        // to onPay.
                        String orderInfo = jsonObject.get("marketOrderInfo").getAsString();

                        onPay(context, orderInfo, callBack);
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        onEndLoading(context);
                    }
                });
    }

    /**
     * 支付入口
     *
     * @param context
     * @param orderInfo
     * @param callBack
     */
    private static void onPay(Context context, String orderInfo, OrderPayCallback callBack) {
        if (StringUtils2.isBlank(orderInfo)) {
            return;
        }
        onStartLoading(context);

        // Its response supplies unionOrderId, totalAmount and a new orderInfo, which reach the
        // callback as payOrderId, payAmount and orderInfo.
        ApiClient.getInstance().transferWallet("", orderInfo)
                .subscribe(new ApiErrorObserver<JsonElement>(context, true) {
                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);

                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        String payOrderId = jsonObject.get("unionOrderId").getAsString();
                        String payAmount = jsonObject.get("totalAmount").getAsString();
                        // This local shadows the orderInfo parameter, so the callback gets the
                        // value returned by this request, not the one that was sent.
                        String orderInfo = jsonObject.get("orderInfo").getAsString();

                        // With a null callback the payment request still completes, but nobody is
                        // notified.
                        if (callBack != null) {
                            callBack.onSuccess(orderInfo, payOrderId, payAmount);
                        }
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        onEndLoading(context);
                    }
                });
    }

    /**
     * 查询支付结果并同步订单状态
     *
     * @param baseActivity
     * @param mIntent
     */
    public static void onPaySuccess(BaseActivity baseActivity, Intent mIntent) {
        // Returns silently for a null intent or a missing or finishing activity; only a missing
        // PAYID shows a toast.
        if (mIntent == null || baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        String mOrderPayId = mIntent.getStringExtra("PAYID");
        if (TextUtils.isEmpty(mOrderPayId)) {
            ToastUtils.getInstance().setMessage("支付订单为空").show();
            return;
        }

        ApiClient.getInstance()
                .getOrderInfo(mOrderPayId)
                .subscribe(new ApiErrorObserver<JsonElement>(baseActivity, true) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);

                        // Loading starts at subscription, so it covers the whole request until
                        // onFinish closes it.
                        baseActivity.onStartLoading("数据加载中，请稍后...");
                    }

                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);

                        JsonObject rootJson = jsonElement.getAsJsonObject();
                        // The outcome is decided by the code and message fields of the returned
                        // JSON.
                        int code = rootJson.get("code").getAsInt();
                        String message = rootJson.get("message").getAsString();

                        // Code 200 opens the success screen, posts OrderPaidEvent and syncs the
                        // remote order. Code 400 opens the failure screen and shows the message as
                        // a toast. Any other code leaves everything to onFinish.
                        if (code == 200) {
                            Intent intent = new Intent(baseActivity, AlipaySucceedActivity.class);
                            baseActivity.startActivity(intent);

                            // 支付成功事件
                            EventBus.getDefault().post(new OrderPaidEvent());
                            ToastUtils.getInstance().setMessage("").show();

                            // 同步远程订单状态
                            syncOrderStatus(mOrderPayId);
                        } else if (code == 400) {
                            Intent intent = new Intent(baseActivity, AlipayFailedActivity.class);
                            baseActivity.startActivity(intent);
                            ToastUtils.showToast(message);
                        }
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        baseActivity.onEndLoading();

                        // An error also opens the failure screen, so a failed request and a 400
                        // code both end there.
                        if (isError) {
                            Intent intent = new Intent(baseActivity, AlipayFailedActivity.class);
                            baseActivity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Loading can only be shown through a BaseActivity; with any other context the request runs
     * without an indicator.
     */
    private static void onStartLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onStartLoading();
        }
    }

    private static void onEndLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onEndLoading();
        }
    }

    /**
     * A variant with no screens and no loading indicator. After any response, whatever its code,
     * the listener gets the parsed body with 0; on error it gets null with 1. Code 200 still posts
     * the paid event and starts the sync.
     */
    public static void onPaySuccess(Context context, String payId, CallBackListener<JsonObject> callBackListener) {
        if (TextUtils.isEmpty(payId)) {
            ToastUtils.getInstance().setMessage("支付订单为空").show();
            return;
        }

        ApiClient.getInstance()
                .getOrderInfo(payId)
                .subscribe(new ApiErrorObserver<JsonElement>(context, true) {
                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);

                        JsonObject rootJson = jsonElement.getAsJsonObject();
                        int code = rootJson.get("code").getAsInt();
                        String message = rootJson.get("message").getAsString();

                        if (code == 200) {
                            // 支付成功事件
                            EventBus.getDefault().post(new OrderPaidEvent());

                            // 同步远程订单状态
                            syncOrderStatus(payId);
                        } else if (code == 400) {
                            ToastUtils.showToast(message);
                        }

                        // Runs after the code branches, so for code 200 the paid event is already
                        // posted and the sync request already started when the listener is called.
                        if (callBackListener != null) {
                            callBackListener.callBack(rootJson, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // The listener gets null with 1 to signal a failed request, after the base
                        // error handling has run.
                        if (callBackListener != null) {
                            callBackListener.callBack(null, 1);
                        }
                    }
                });
    }

    /**
     * 同步远程订单状态
     *
     * @param orderNo
     */
    public static void syncOrderStatus(String orderNo) {
        // Uses the application instance as the observer's context, so no activity is needed here.
        ApiClient.getInstance()
                .getOrderPayResult(orderNo)
                .subscribe(new ApiErrorObserver<Object>(ZcqApplication.instance()) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // OrderSyncedEvent is posted only on completion; an error posts nothing.
                        EventBus.getDefault().post(new OrderSyncedEvent());
                    }
                });
    }
}
