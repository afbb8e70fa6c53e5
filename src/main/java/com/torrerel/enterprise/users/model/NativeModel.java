/*
 * Country record filled from a JSON object by copying eleven keys into public fields; each missing
 * key falls back to org.json's default of an empty string or 0.
 */
package com.torrerel.enterprise.users.model;

import org.json.JSONObject;

/**
 * 国家实体
 */
public class NativeModel {
    public String id;
    public long createTime;
    public long modifyTime;
    public String name;
    public String englishName;
    public String code;
    public String continent;
    public int sort;
    public String phoneCode;
    public String acronym;
    public String pinyin;

    public NativeModel(){
    }
    public NativeModel(JSONObject object){
        parse(object);
    }
    private void parse(JSONObject object) {
        // The catch swallows every throwable, so a null object, as ProvinceModel passes when
        // "country" is absent, leaves all fields null or 0 instead of failing the caller.
        try {
        this.id = object.optString("id");
        this.createTime = object.optLong("createTime");
        this.modifyTime = object.optLong("modifyTime");
        this.name = object.optString("name");
        this.englishName = object.optString("englishName");
        this.code = object.optString("code");
        this.continent = object.optString("continent");
        this.sort = object.optInt("sort");
        this.phoneCode = object.optString("phoneCode");
        this.acronym = object.optString("acronym");
        this.pinyin = object.optString("pinyin");
        }catch (Throwable t){}

    }
}
