/*
 * Parses a JSON string into share data: title, link, description, image URL and a disMsg flag.
 */
package com.torrerel.enterprise.webview.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class ShareWebModel {
    public String title;
    public String link;
    public String desc;
    public String imgUrl;
    public boolean disMsg;

    public ShareWebModel(String value) {
        parse(value);
    }

    private void parse(String value) {
        // Null or empty input leaves every field at its default.
        if (TextUtils.isEmpty(value)) return;
        // Malformed JSON is swallowed, so every field stays null or false.
        try {
            JSONObject object = new JSONObject(value);
            this.title = object.optString("title");
            this.link = object.optString("link");
            this.desc = object.optString("desc");
            this.imgUrl = object.optString("imgUrl");
            this.disMsg = object.optBoolean("disMsg");
        } catch (Throwable e) {
        }
    }
}
