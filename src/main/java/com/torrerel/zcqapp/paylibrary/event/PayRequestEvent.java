/*
 * Event posted on payment confirm, with the selected pay type, the default type as source, and the
 * price.
 */
package com.torrerel.zcqapp.paylibrary.event;

/**
 * 支付请求数据事件
 */
public class PayRequestEvent {
    public int payType;
    public int sourceType;
    public String price;

    public PayRequestEvent(int payType, int sourceType, String price) {
        this.payType = payType;
        this.sourceType = sourceType;
        this.price = price;
    }
}
