package com.torrerel.enterprise.manage.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One result of a job category search: a category with its groups and their jobs, each carrying
 * the searched words so a row can highlight them.
 */
public class NewCategoryModel {
    private int id;
    private String name;
    private ArrayList<ChildrenBeanX> children = new ArrayList<>();

    public NewCategoryModel(JSONObject json, String words) {
        id = json.optInt("id");
        name = json.optString("name");
        JSONArray array = json.optJSONArray("children");
        for (int i = 0; array != null && i < array.length(); i++) {
            children.add(new ChildrenBeanX(array.optJSONObject(i), words));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ChildrenBeanX> getChildren() {
        return children;
    }

    /** A group of jobs. */
    public static class ChildrenBeanX {
        private int id;
        private String name;
        private ArrayList<ChildrenBean> children = new ArrayList<>();

        public ChildrenBeanX(JSONObject json, String words) {
            id = json.optInt("id");
            name = json.optString("name");
            JSONArray array = json.optJSONArray("children");
            for (int i = 0; array != null && i < array.length(); i++) {
                children.add(new ChildrenBean(array.optJSONObject(i), words));
            }
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<ChildrenBean> getChildren() {
            return children;
        }

        /** A job, with the words it was found by. */
        public static class ChildrenBean {
            private int id;
            private String name;
            private String words;

            public boolean isSelected;

            public ChildrenBean(JSONObject json, String words) {
                id = json.optInt("id");
                name = json.optString("name");
                this.words = words;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getWords() {
                return words;
            }

            /** The name to show; a missing name shows as "". */
            public String getNameStr(String name) {
                return name == null ? "" : name;
            }
        }
    }
}
