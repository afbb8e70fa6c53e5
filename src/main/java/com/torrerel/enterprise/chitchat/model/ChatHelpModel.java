/*
 * Builds a notice from one JSON object, reading id strictly and every other field leniently, so
 * missing or null values become null or zero.
 */
package com.torrerel.enterprise.chitchat.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One notice from the assistant's message list. type and publicStr say where a tap leads (see
 * AdverType.intentData). A record without an id throws, so callers can skip it.
 */
public class ChatHelpModel {
    private long id;
    private String title;
    private String content;
    private String image;
    private String url;
    private long createAt;
    private int type;
    private String publicStr;

    public ChatHelpModel(JsonObject json) {
        // A missing id makes json.get return null and throws NullPointerException; a JSON null id
        // throws UnsupportedOperationException from getAsLong. Both are RuntimeExceptions.
        id = json.get("id").getAsLong();
        title = string(json, "title");
        content = string(json, "content");
        image = string(json, "image");
        url = string(json, "url");
        JsonElement created = json.get("createAt");
        // A missing or null createAt becomes 0, as does a missing or null type below.
        createAt = created == null || created.isJsonNull() ? 0 : created.getAsLong();
        JsonElement typeValue = json.get("type");
        type = typeValue == null || typeValue.isJsonNull() ? 0 : typeValue.getAsInt();
        publicStr = string(json, "publicStr");
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Returns null for an absent or JSON null key; an object value still throws from
        // getAsString.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getType() {
        return type;
    }

    public String getPublicStr() {
        return publicStr;
    }
}
