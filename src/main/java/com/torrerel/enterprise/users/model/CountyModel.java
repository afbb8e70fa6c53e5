/*
 * Maps a JSON object onto public fields and builds its parent CityModel from the "city" key.
 */
package com.torrerel.enterprise.users.model;

import org.json.JSONObject;

public class CountyModel {
    public String id;
    public long createTime;
    public long modifyTime;
    public String name;
    public String code;
    public CityModel cityModel;


    public CountyModel() {}
    public CountyModel(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        try {
            this.id = json.optString("id");
            this.createTime = json.optLong("createTime");
            this.modifyTime = json.optLong("modifyTime");
            this.name = json.optString("name");
            this.code = json.optString("code");
            // When "city" is absent, optJSONObject yields null and CityModel swallows the
            // resulting error. cityModel is then still a non-null object, with null and 0 fields.
            this.cityModel = new CityModel(json.optJSONObject("city"));
        } catch (Throwable e) {

        }
    }
}
