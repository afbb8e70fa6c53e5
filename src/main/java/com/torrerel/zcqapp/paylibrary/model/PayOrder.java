/*
 * Payment order read from a JSON object, whose orderInfo string can be turned into WeChat pay
 * parameters. The no-argument constructor leaves every field at its default, while the JSON
 * constructor copies eight keys through the setters.
 */
package com.torrerel.zcqapp.paylibrary.model;

import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;

import org.json.JSONObject;

/**
 * 支付订单对象
 */
public class PayOrder {
    private String outTradeNo ;//商户订单号
    private int payType; //支付方式
    private String orderInfo ; //支付订单信息
    private String mchCode ; //商户编码
    private String sign ; //签名
    private String nonceStr ;
    private int payCode ;
    private String payMsg ;

    public PayOrder() {}

    public PayOrder(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    /**
     * Each key is read with an opt getter, so absent keys give empty strings or 0. Only a failure
     * such as a null object reaches the catch, and fields set before that failure keep their
     * values.
     */
    private void parseJson(JSONObject jsonObject) {
        try {
            setOutTradeNo(jsonObject.optString("outTradeNo"));
            setPayType(jsonObject.optInt("payType"));
            setOrderInfo(jsonObject.optString("orderInfo"));
            setMchCode(jsonObject.optString("mchCode"));
            setSign(jsonObject.optString("sign"));
            setNonceStr(jsonObject.optString("nonceStr"));
            setPayCode(jsonObject.optInt("payCode"));
            setPayMsg(jsonObject.optString("payMsg"));
        } catch (Throwable e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置商户订单号
     * @param outTradeNo
     */
    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setMchCode(String mchCode) {
        this.mchCode = mchCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    /**
     * orderInfo must itself be a JSON object string with WeChat keys. If it cannot be parsed, the
     * exception is printed in debug builds and null is returned, so callers must check for null.
     */
    public WechatPayParams toWechatParams() {
        WechatPayParams payParams = null;
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            payParams = new WechatPayParams(jsonObject);
        } catch (Throwable e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return payParams;
    }
}
