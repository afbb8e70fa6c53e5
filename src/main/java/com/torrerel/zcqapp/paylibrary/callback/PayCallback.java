/*
 * Callback that reports a payment step's integer result code.
 */
package com.torrerel.zcqapp.paylibrary.callback;

/**
 * 支付结果回调接口
 */
public interface PayCallback {
    void onResult(int code);
}
