/*
 * Flattens grouped city data into one list. Both constructors hand a JSONArray of groups to parse:
 * the first reads "data" from the whole response, and the second turns a Gson element into text
 * and parses that with org.json, which throws JSONException when it is not an array. Groups and
 * their entries keep their order, and entries that are not objects are skipped.
 */
package com.torrerel.enterprise.resume.model;

import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音首字母分组的城市（国家）列表：data 为分组数组，每组 code 为首字母，records 为该组的城市。
 * 所有城市平铺到 records 中，每条的 sortLetters 取所在分组的 code。
 */
public class CityModel {

    public List<Record> records = new ArrayList<>();

    /**
     * 整个响应，分组数组在 "data" 中
     */
    public CityModel(JSONObject response) {
        // Missing or non-array "data" gives null, which leaves records empty.
        parse(response.optJSONArray("data"));
    }

    /**
     * 已取出的 data（分组数组）
     */
    public CityModel(JsonElement data) throws JSONException {
        parse(new JSONArray(data.toString()));
    }

    private void parse(JSONArray groups) {
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            // Entries that are not objects are skipped without stopping the loop.
            if (group == null) {
                continue;
            }
            // A group without "code" gives "", so its cities get an empty sortLetters.
            String code = group.optString("code");
            JSONArray items = group.optJSONArray("records");
            if (items == null) {
                continue;
            }
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item != null) {
                    Record record = new Record(item);
                    // Set after construction because Record(JSONObject) does not read the group
                    // letter.
                    record.sortLetters = code;
                    records.add(record);
                }
            }
        }
    }

    public static class Record {
        public int id;
        public String name;
        public String pinyin;
        public int level;
        public int parent;
        public String sortLetters;  // 所在分组（首字母）
        /**
         * Parsing never sets this, so it starts false.
         */
        public boolean isCheck;

        public Record() {
        }

        /**
         * For entries built by hand: pinyin stays null, and level and parent stay 0.
         */
        public Record(int id, String name, String sortLetters) {
            this.id = id;
            this.name = name;
            this.sortLetters = sortLetters;
        }

        public Record(JSONObject json) {
            // optInt gives 0 for a missing or non-numeric value and turns a numeric string such as
            // "12" into 12.
            this.id = json.optInt("id");
            this.name = json.optString("name");
            this.pinyin = json.optString("pinyin");
            this.level = json.optInt("level");
            this.parent = json.optInt("parent");
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setParent(int parent) {
            this.parent = parent;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }
}
