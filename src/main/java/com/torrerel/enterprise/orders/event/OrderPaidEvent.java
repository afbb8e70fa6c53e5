package com.torrerel.enterprise.orders.event;

/**
 * 订单支付成功事件
 *
 */
public class OrderPaidEvent {
}
