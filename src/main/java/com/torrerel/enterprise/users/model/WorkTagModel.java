/*
 * Holds one tag node with its id, name, parent id and level, read leniently from JSON; the
 * selection flag and the two Object fields are left for callers to set.
 */
package com.torrerel.enterprise.users.model;

import org.json.JSONObject;

public class WorkTagModel {

    public long id;
    public String name;
    public long parent;
    public int level;
    public boolean checked = false;
    public Object children;
    public Object exta;

    public WorkTagModel() {
    }

    public WorkTagModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Absent keys give 0 or "", and a null object is swallowed by the catch, leaving the defaults.
     */
    public void parse(JSONObject jsonObject) {
        try {
            id = jsonObject.optLong("id");
            name = jsonObject.optString("name");
            level = jsonObject.optInt("level");
            parent = jsonObject.optLong("parent");
        } catch (Throwable t) {
        }
    }
}
