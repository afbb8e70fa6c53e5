package com.torrerel.enterprise.users.model;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.gson.GsonUtils;

/**
 * 运营位配置: one operating popup from the main banner reply. position names the screen slot it
 * belongs to (matched against the tag keys in OperateConfigManager), count is how many more times
 * it may show, showStyle how its image is laid out. type 1 opens url in a web page; otherwise
 * android and params name the screen to open.
 */
public class OperateConfigModel {

    private long id;
    private String position;
    private String desc;
    private String image;
    private String url;
    private int showStyle;
    private int count;
    private int type;
    private String android;
    private String params;

    public OperateConfigModel(JsonObject json) {
        id = json.has("id") && !json.get("id").isJsonNull() ? json.get("id").getAsLong() : 0;
        position = GsonUtils.getString(json, "position");
        desc = GsonUtils.getString(json, "desc");
        image = GsonUtils.getString(json, "image");
        url = GsonUtils.getString(json, "url");
        showStyle = GsonUtils.getInt("showStyle", json);
        count = GsonUtils.getInt("count", json);
        type = GsonUtils.getInt("type", json);
        android = GsonUtils.getString(json, "android");
        params = GsonUtils.getString(json, "params");
    }

    public long getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public String getAndroid() {
        return android;
    }

    public String getParams() {
        return params;
    }
}
