/*
 * Status bucket read from JSON: its count, name and query text.
 */
package com.torrerel.enterprise.communal.model;

import org.json.JSONObject;

/**
 * 职位状态的模型
 *
 */

public class AllStateModel {

    public int jobTotal;    //该状态的数量
    public String name;     //状态名
    public String queryStr; //跳转时请求的字符段

    public AllStateModel() {
    }

    public AllStateModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Missing keys give 0 and empty text. A null jsonObject throws inside the try and is
     * swallowed, leaving 0 and null fields.
     */
    private void parse(JSONObject jsonObject) {
        try {
            this.jobTotal = jsonObject.optInt("jobTotal", 0);
            this.name = jsonObject.optString("name");
            this.queryStr = jsonObject.optString("queryStr","");

        } catch (Throwable e) {
        }
    }
}
