/*
 * Province record read from JSON; its country is built as a NativeModel from the nested "country"
 * object.
 */
package com.torrerel.enterprise.users.model;

import org.json.JSONObject;

/**
 * 省份实体
 */
public class ProvinceModel {
    public String id;
    public long createTime;
    public long modifyTime;
    public String name;
    public String code;
    public NativeModel mNativeModel;

    public ProvinceModel() {
    }

    public ProvinceModel(JSONObject object) {
        parse(object);
    }

    private void parse(JSONObject object) {
        try {
            this.id = object.optString("id");
            this.createTime = object.optLong("createTime");
            this.modifyTime = object.optLong("modifyTime");
            this.name = object.optString("name");
            this.code = object.optString("code");
            // Without "country", optJSONObject gives null, but a NativeModel is still created with
            // all fields empty, so mNativeModel is non-null whenever parse reaches this line.
            this.mNativeModel=new NativeModel(object.optJSONObject("country"));
        } catch (Throwable t) {
        }
    }
}
