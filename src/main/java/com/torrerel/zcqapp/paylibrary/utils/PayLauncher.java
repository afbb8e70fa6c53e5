/*
 * Pays an order in two stages. pay checks its inputs and posts the order with a random nonce to
 * the submit address. A response with code 200 and a data object becomes a PayOrder for launch.
 * launch settles wallet payments from the server's pay code, or hands Alipay and WeChat orders to
 * PayHelper2 or PayManager and turns their answers into result codes. queryPayResult later asks
 * the server for an order's state.
 */
package com.torrerel.zcqapp.paylibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torrerel.zcqapp.paylibrary.callback.PayCallback;
import com.torrerel.zcqapp.paylibrary.model.PayOrder;
import com.torrerel.zcqapp.paylibrary.payment.PayHelper2;
import com.torrerel.zcqapp.paylibrary.ui.OrderNoGenerator;
import com.torrerel.zcqapp.paylibrary.wechat.PayManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order in one step: submits it to the pay service with the chosen type, then, for Alipay
 * (2) and WeChat (4), hands the returned order to that client. The callback gets 200 once the
 * payment is made, else an error code (ErrorMessages) or CODE_CANCEL / CODE_PROCESSING.
 */
public class PayLauncher {

    /**
     * These result codes sit beside the ErrorMessages codes; 10300 and 10301 are not listed there,
     * so getMessage gives its generic text for them.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_CANCEL = 10300;
    public static final int CODE_PROCESSING = 10301;

    public static void pay(final Context context, String accessToken, String orderInfo, final int payType,
                           String price, String orderAmount, final PayCallback callback) {
        // The order info is checked before the token, so when both are empty the caller gets
        // 10202.
        if (TextUtils.isEmpty(orderInfo)) {
            callback.onResult(10202);
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            callback.onResult(10200);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderInfo", orderInfo);
        params.put("payType", payType);
        params.put("accessToken", accessToken);
        params.put("orderAmount", orderAmount);
        // A wallet payment puts the whole price on walletFee; any other type puts it on thirdFee.
        // A price of "9.90" with type 2 sends walletFee 0 and thirdFee 9.90.
        if (payType == 6) {
            params.put("walletFee", price);
            params.put("thirdFee", 0);
        } else {
            params.put("walletFee", 0);
            params.put("thirdFee", price);
        }
        params.put("nonceStr", NonceUtil.randomString(16));
        new HttpClient().request(ApiConfig.SUBMIT_PAY_URL, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Any other response code, or a missing data object, counts as bad returned
                    // data.
                    if (jsonObject.optInt("code") != 200 || data == null) {
                        callback.onResult(10601);
                        return;
                    }
                    // launch runs inside the try, so an exception it throws is also reported as
                    // 10601. It runs on the main thread, because HttpClient posts onSuccess there.
                    launch(context, new PayOrder(data), payType, callback);
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    callback.onResult(10601);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Calling super keeps the debug log of the failure.
                super.onFailure(msg);
                callback.onResult(10600);
            }
        });
    }

    private static void launch(Context context, PayOrder payOrder, int payType, final PayCallback callback) {
        // Pay codes 200 and 800 both count as paid; any other code gives 10400.
        if (payType == 6) {
            // 钱包支付由服务器直接给出结果
            boolean paid = payOrder.getPayCode() == 200 || payOrder.getPayCode() == 800;
            callback.onResult(paid ? CODE_SUCCESS : 10400);
        } else if (payOrder.getPayCode() != 400 && payOrder.getPayCode() != 600) {
            callback.onResult(10401);
        } else if (payType == 2) {
            // Each of PayHelper2's four outcomes maps to one result, and its failure codes pass
            // through unchanged.
            new PayHelper2(context, payOrder.getOrderInfo(), new PayHelper2.PayResultListener() {
                @Override
                public void onSuccess() {
                    callback.onResult(CODE_SUCCESS);
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.onResult(errorCode);
                }

                @Override
                public void onProcessing() {
                    callback.onResult(CODE_PROCESSING);
                }

                @Override
                public void onCancel() {
                    callback.onResult(CODE_CANCEL);
                }
            }).pay();
        } else if (payType == 4) {
            // A new PayManager with a newly generated order number replaces any earlier one, so
            // WXPayCallbackActivity delivers WeChat's answer to this payment's callback.
            PayManager.init(context, OrderNoGenerator.generate());
            PayManager.getInstance().pay(payOrder.toWechatParams(), new PayManager.PayManagerCallback() {
                @Override
                public void onSuccess() {
                    callback.onResult(CODE_SUCCESS);
                }

                @Override
                public void onError(int errCode) {
                    callback.onResult(errCode);
                }

                @Override
                public void onCancel() {
                    callback.onResult(CODE_CANCEL);
                }
            });
        } else {
            // A type other than 2, 4 or 6 that passes the pay code check is also reported as
            // unsupported.
            callback.onResult(10401);
        }
    }

    /** Asks the pay service for the order's state: 200 when it is paid. */
    public static void queryPayResult(Context context, String orderNo, final PayCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("nonceStr", NonceUtil.randomString(16));
        new HttpClient().request(ApiConfig.PAY_RESULT_URL, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A missing data object reads as pay code 0, which is not paid.
                    int payCode = data == null ? 0 : data.optInt("payCode");
                    // The order counts as paid only with response code 200 and pay code 200 or
                    // 800.
                    boolean paid = jsonObject.optInt("code") == 200 && (payCode == 200 || payCode == 800);
                    callback.onResult(paid ? CODE_SUCCESS : 10400);
                } catch (Exception e) {
                    // Text that is not JSON gives 10601.
                    callback.onResult(10601);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                callback.onResult(10600);
            }
        });
    }
}
