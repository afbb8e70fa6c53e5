package com.torrerel.enterprise.homepage.model;

import org.json.JSONObject;

/**
 * A post named in a home page dynamic ("post" entries).
 */
public class Post {
    private String id;
    private String name;

    public Post(JSONObject json) {
        if (json == null) return;
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
