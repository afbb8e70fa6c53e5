package com.torrerel.enterprise.orders.model;

import org.json.JSONObject;

/**
 * 待支付订单项。check says whether the row is selected for payment; the screen sums the amounts
 * and joins the ids of the checked rows.
 */
public class PayListModel {
    private String id;// 订单id
    private String name;// 名称
    private String describe;// 说明
    private double amount;// 金额
    private String url;// 说明页地址
    public boolean check;

    public PayListModel(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optString("id");
        name = object.optString("name");
        describe = object.optString("describe");
        amount = object.optDouble("amount", 0);
        url = object.optString("url");
        check = object.optBoolean("check", false);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public double getAmount() {
        return amount;
    }

    public String getUrl() {
        return url;
    }
}
