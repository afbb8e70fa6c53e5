/*
 * Serializable record for a purchasable equity offer, carrying display text, pricing as both
 * strings and BigDecimal values, status and activity details.
 */
package com.torrerel.enterprise.broker.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class EquityBuyRM implements Serializable {
    public int type;
    public String title;
    public String description;
    public String original;
    public String code;
    public String unitPrice;
    /**
     * BigDecimal keeps the price fields as exact decimal amounts.
     */
    public BigDecimal price;
    public BigDecimal discountPrice;
    public int status;
    public String id;
    public String content;
    public int activityType = 1; //活动类型，默认为1
    public boolean isShow;
    public BigDecimal originalPrice; //原始价格

    public String useScope;

    public String appContent;


}
