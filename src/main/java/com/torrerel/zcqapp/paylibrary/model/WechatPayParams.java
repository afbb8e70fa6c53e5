/*
 * WeChat pay request fields read from a JSON object that uses lowercase keys.
 */
package com.torrerel.zcqapp.paylibrary.model;

import com.torrerel.zcqapp.paylibrary.utils.DebugConfig;

import org.json.JSONObject;

/**
 * 微信支付参数类型
 */
public class WechatPayParams {
    public String packageValue;
    public String appId;
    public String sign;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;

    public WechatPayParams() {}

    /**
     * package maps to packageValue and lowercase keys such as partnerid map to camel-case fields.
     * Missing keys give empty strings, and a null object leaves every field null.
     */
    public WechatPayParams(JSONObject jsonObject) {
        try {
            packageValue = jsonObject.optString("package");
            appId = jsonObject.optString("appid");
            sign = jsonObject.optString("sign");
            partnerId = jsonObject.optString("partnerid");
            prepayId = jsonObject.optString("prepayid");
            nonceStr = jsonObject.optString("noncestr");
            timestamp = jsonObject.optString("timestamp");
        } catch (Throwable e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
