/*
 * Runs an Alipay payment for an order string and reports the outcome through PayResultListener.
 * The constructor builds a PayTask from the context, which must be an Activity. pay() runs the
 * blocking PayTask.pay on a new thread, reads the returned status, and posts the matching callback
 * back to the thread that called pay().
 */
package com.torrerel.zcqapp.paylibrary.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 唤起支付宝客户端Helper
 */
public class PayHelper2 {
    private String orderInfo;
    private PayResultListener callback;
    private PayTask payTask;

    public interface PayResultListener {
        void onSuccess();
        void onFailure(int errorCode);
        void onProcessing();
        void onCancel();
    }

    public PayHelper2(Context context, String orderInfo, PayResultListener callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
        payTask = new PayTask((Activity) context);
    }

    public void pay() {
        // The no-argument Handler binds to the calling thread's Looper, so pay() must run on a
        // thread that has one, such as the main thread, and the callbacks run there.
        final Handler handler = new Handler();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 调用订单支付接口
                String result = payTask.pay(orderInfo, true);
                PayResult alipayResult = new PayResult(result);// 调用支付结果解析

                final String resultStatus = alipayResult.getResultStatus();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }

                        // An empty status maps to failure code 10205; a status other than the ones
                        // listed below triggers no callback.
                        if (TextUtils.isEmpty(resultStatus)) {
                            callback.onFailure(10205);
                        } else if (TextUtils.equals(resultStatus, "9000")) { //支付成功
                            callback.onSuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) { //支付处理中
                            callback.onProcessing();
                        } else if (TextUtils.equals(resultStatus, "6001")) { //支付取消
                            callback.onCancel();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            callback.onFailure(10903);
                        } else if(TextUtils.equals(resultStatus, "4000")) {
                            callback.onFailure(10403);
                        }
                    }
                });
            }
        };

        // A separate thread keeps the blocking payment call off the calling thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
