/*
 * Serializable pair of a payment method code and the amount paid.
 */
package com.torrerel.enterprise.vip.servicemodel;

import java.io.Serializable;

public class VipBuyHistoryPayTypeSM implements Serializable {
    public int payType;
    public double amount;
}
