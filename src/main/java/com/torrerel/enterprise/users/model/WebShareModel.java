/*
 * Reads share details (link, title, image and description) out of a JSON string; a body that is
 * not valid JSON leaves all four fields null.
 */
package com.torrerel.enterprise.users.model;

import org.json.JSONObject;

public class WebShareModel {
    /**
     * 分享链接
     */
    public String url;
    /**
     * 分享标题
     */
    public String title;
    /**
     * url小图地址
     */
    public String imageUrl;
    /**
     * 分享描述
     */
    public String description;

    public WebShareModel(String body) {
        parse(body);
    }

    /**
     * Called only from the constructor; the catch also covers a null body, so construction never
     * throws.
     */
    private void parse(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            title = jsonObject.optString("title");
            // The JSON key is "imgUrl", not the field name.
            imageUrl = jsonObject.optString("imgUrl");
            description = jsonObject.optString("description");
            url = jsonObject.optString("url");
        } catch (Throwable throwable) {

        }
    }
}
