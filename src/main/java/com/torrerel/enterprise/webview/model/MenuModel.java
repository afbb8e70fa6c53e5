/*
 * Holds one menu entry: a title to show, a type that picks how a tap is handled, a method string
 * and a parameter, built either field by field or from a JSON object.
 */
package com.torrerel.enterprise.webview.model;

import org.json.JSONObject;

public class MenuModel {
    public String title;

    public String method;

    public int type;

    public String param;

    public MenuModel() {
    }

    public MenuModel(int type, String title, String method, String param) {
        this.type = type;
        this.title = title;
        this.method = method;
        this.param = param;
    }

    /**
     * Reads only title and method, and optString gives an empty string for a missing key; type and
     * param keep their defaults of 0 and null.
     */
    public MenuModel(JSONObject object) {
        try {
            this.title = object.optString("title");
            this.method = object.optString("method");
        } catch (Throwable e) {
        }
    }

    @Override
    public String toString() {
        return "MenuModel{" +
                "title='" + title + '\'' +
                ", method='" + method + '\'' +
                '}';
    }
}
