/*
 * Plain holder for an order's detail: price, quantity, pay status and times, with nested lists of
 * line items and payment parts, all in public fields set directly.
 */
package com.torrerel.enterprise.vip.viewmodel;

import java.util.List;

/**
 * 订单详情中使用的model
 */
public class OrderDetailModel {
    public String orderCode;

    public double price;

    public int productNumber;

    public int payStatus;

    public long createTime;

    public long payTime;

    public List<OrderDetailList> orderDetailList;

    public List<PayType> payType;

    public static class OrderDetailList {
        public long startTime;

        public long endTime;

        public String title;

        public double price;

        public int amount;
    }

    public static class PayType {
        public double amount;

        public int type;
    }
}
