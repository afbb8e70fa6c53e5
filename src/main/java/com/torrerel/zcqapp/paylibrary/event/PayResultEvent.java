/*
 * Event posted after the result query, carrying its code, the order number, the price and the
 * popup's default pay type.
 */
package com.torrerel.zcqapp.paylibrary.event;

/**
 * 支付结果数据事件
 */
public class PayResultEvent {
    public int resultCode;
    public String orderNo;
    public String price;
    public int payType;

    public PayResultEvent(int resultCode, String orderNo, String price, int payType) {
        this.resultCode = resultCode;
        this.orderNo = orderNo;
        this.price = price;
        this.payType = payType;
    }
}
