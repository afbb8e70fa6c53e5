/*
 * Serializable line item of a purchase: title, price and quantity.
 */
package com.torrerel.enterprise.vip.servicemodel;

import java.io.Serializable;

public class VipBuyHistoryDetailSM implements Serializable {
    public double price;
    public String title;
    public int amount;
}
