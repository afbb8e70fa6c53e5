/*
 * Holds the WeChat payment in progress as a static instance that init replaces. pay checks the
 * parameters, stores the callback and sends a PayReq through the WeChat SDK. WXPayCallbackActivity
 * later passes the WeChat app's code to onPayResult. onPayResult takes the stored callback and
 * clears it, so it delivers one answer at most.
 */
package com.torrerel.zcqapp.paylibrary.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrerel.zcqapp.paylibrary.model.WechatPayParams;
import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;

/**
 * WeChat payment through the WeChat SDK. pay() hands the order to the WeChat app; its answer comes
 * back through WXPayCallbackActivity, which passes it to onPayResult.
 */
public class PayManager {

    /**
     * These codes are listed in ErrorMessages: 10201 for bad parameters, 10402 for a failed
     * payment, 10103 when WeChat is missing or too old.
     */
    public static final int ERROR_PARAMS = 10201;
    public static final int ERROR_PAY = 10402;
    public static final int ERROR_NOT_INSTALLED = 10103;

    public interface PayManagerCallback {
        void onSuccess();

        void onError(int errCode);

        void onCancel();
    }

    private static PayManager instance;

    private final Context context;
    private final String orderNo;
    private String appId;
    private PayManagerCallback callback;

    private PayManager(Context context, String orderNo) {
        this.context = context;
        this.orderNo = orderNo;
    }

    public static synchronized void init(Context context, String orderNo) {
        // The application context is kept so that the static instance holds no activity.
        instance = new PayManager(context.getApplicationContext(), orderNo);
    }

    public static synchronized PayManager getInstance() {
        return instance;
    }

    /**
     * Null until pay passes its parameter check. WXPayCallbackActivity uses it to build its own
     * API.
     */
    public String getAppId() {
        return appId;
    }

    public void pay(WechatPayParams params, PayManagerCallback callback) {
        // Stored first; the error paths below call it directly and leave it set.
        this.callback = callback;
        // Only appId and prepayId are required; the other fields are passed on as given.
        if (params == null || TextUtils.isEmpty(params.appId) || TextUtils.isEmpty(params.prepayId)) {
            callback.onError(ERROR_PARAMS);
            return;
        }
        appId = params.appId;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        // Checked before registering the app, so a device without WeChat gets 10103 and no request
        // is sent.
        if (!api.isWXAppInstalled()) {
            callback.onError(ERROR_NOT_INSTALLED);
            return;
        }
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = params.appId;
        request.partnerId = params.partnerId;
        request.prepayId = params.prepayId;
        request.packageValue = params.packageValue;
        request.nonceStr = params.nonceStr;
        request.timeStamp = params.timestamp;
        request.sign = params.sign;
        // The order number goes along with the request as extData.
        request.extData = orderNo;
        // When sendReq returns false, the failure is reported at once as 10402.
        if (!api.sendReq(request)) {
            callback.onError(ERROR_PAY);
        }
    }

    /** The WeChat app's answer: 0 paid, -2 cancelled, anything else failed. */
    public void onPayResult(int errCode) {
        DebugConfig.log("PayManager", "order " + orderNo + " errCode " + errCode);
        // The callback is taken and cleared before dispatch, so a repeated answer finds null and
        // is ignored.
        PayManagerCallback current = callback;
        callback = null;
        if (current == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            current.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            current.onCancel();
        } else {
            current.onError(ERROR_PAY);
        }
    }
}
