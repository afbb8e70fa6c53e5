/*
 * Public-field payment order holder with no methods; unlike the other models here, it is not
 * Serializable.
 */
package com.torrerel.enterprise.bcapply.model;

/**
 * BC端招聘申请支付订单信息
 */
public class BcApplyCodeModel {

    public String nonceStr;
    public String mchCode;
    public Object sign;
    public String outTradeNo;
    public String payMsg;
    public String orderInfo;
    public int payCode;
    public int payType;
}
