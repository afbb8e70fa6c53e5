/*
 * Maps a JSON object onto public fields and builds a nested ProvinceModel from the "province" key.
 */
package com.torrerel.enterprise.users.model;

import org.json.JSONObject;

public class CityModel {
    public String id;
    public long createTime;
    public long modifyTime;
    public String name;
    public String code;
    public ProvinceModel provinceModel;

    public CityModel() {}
    public CityModel(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        try {
            // Absent keys give "" or 0. A null json throws on the first read, and the catch leaves
            // every field null or 0.
            this.id = json.optString("id");
            this.createTime = json.optLong("createTime");
            this.modifyTime = json.optLong("modifyTime");
            this.name = json.optString("name");
            this.code = json.optString("code");
            this.provinceModel = new ProvinceModel(json.optJSONObject("province"));
        } catch (Throwable e) {

        }
    }
}
