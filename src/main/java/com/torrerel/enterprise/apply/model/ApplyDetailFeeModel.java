package com.torrerel.enterprise.apply.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One fee (receipt) of an apply, as the fee list of the apply detail shows it.
 */
public class ApplyDetailFeeModel implements Serializable {
    private String id;
    /** service item of the fee */
    private String desc;
    private BigDecimal price;
    /** pay state shown to the user, e.g. 待C支付, 已退款, 已结算 */
    private String msg;
    /** operation the current user may take on the fee */
    private int oprate;
    private String oprateDesc;
    /** whether the fee was booked to the balance */
    private boolean depositBanlanced;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getMsg() {
        return msg;
    }

    public int getOprate() {
        return oprate;
    }

    public String getOprateDesc() {
        return oprateDesc;
    }

    public boolean isDepositBanlanced() {
        return depositBanlanced;
    }
}
