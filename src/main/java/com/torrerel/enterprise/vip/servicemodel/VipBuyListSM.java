/*
 * Serializable VIP product offer: identifiers, text fields, unit price text, and original,
 * discounted and final prices.
 */
package com.torrerel.enterprise.vip.servicemodel;

import java.io.Serializable;

public class VipBuyListSM  implements Serializable {
    public String id;
    public String code;
    public String description;
    public String title;
    public String unitPrice;
    public double discountPrice;
    public double originalPrice;
    public double price;
    public int amount;//单品数量（套餐包数量）
    public String useScope;
}
