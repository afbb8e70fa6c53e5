/*
 * Receives the final results of PayHelper's place-order, sign and pay chain.
 */
package com.torrerel.enterprise.orders.callback;

/**
 * @ClassName OrderPayCallback
 * @Description 订单支付回调
 */
public interface OrderPayCallback {

    void onSuccess(String orderInfo, String payOrderId, String payAmount);
}
