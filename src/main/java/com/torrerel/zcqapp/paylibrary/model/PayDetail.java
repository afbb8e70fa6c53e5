/*
 * Holds one payment option read from a JSON object: app id, detail, pay type, and the fee kept as
 * a string.
 */
package com.torrerel.zcqapp.paylibrary.model;

import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;

import org.json.JSONObject;

/**
 * 支付明细数据类型
 */
public class PayDetail {

    private String appId;
    private String detail;
    private String fee;//支付金额
    private int payType;

    public PayDetail() {}

    /**
     * Missing keys become empty strings or 0 through the opt getters. A null object throws inside
     * the try and leaves every field unset, and the trace is printed only in debug builds.
     */
    public PayDetail(JSONObject jsonObject) {
        try {
            setAppId(jsonObject.optString("appId"));
            setDetail(jsonObject.optString("detail"));
            setFee(jsonObject.optString("fee"));
            setPayType(jsonObject.optInt("payType"));
        } catch (Throwable e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
