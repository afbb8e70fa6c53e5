/*
 * Wraps a response holding a code, a count and a list of RecordsModel entries parsed from its
 * "records" array. parse builds the list in a temporary ArrayList and assigns it only after every
 * element is parsed, so records stays null when the array is missing or any element throws. While
 * building, entries whose id matches one of five listed values get isNotCheck set.
 */
package com.torrerel.enterprise.postmanage.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostStateModel {

    private String code;
    private int count;
    private ArrayList<RecordsModel> records;

    /**
     * Leaves records null until setRecords is called.
     */
    public PostStateModel() {

    }

    public PostStateModel(JSONObject jsonObject) {
        parse(jsonObject);
    }


    /**
     * Exceptions are swallowed; code and count keep whatever was set before the failure.
     */
    private void parse(JSONObject jsonObject) {
        try {
            setCode(jsonObject.optString("code"));
            setCount(jsonObject.optInt("count"));

            JSONArray jsonArray = jsonObject.optJSONArray("records");
            if (jsonArray != null) {
                RecordsModel model = null;
                ArrayList<RecordsModel> tmpList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    model = new RecordsModel(jsonArray.optJSONObject(i));

                    // The flag is set here, after RecordsModel has parsed its own fields, because
                    // RecordsModel.parse never sets it.
                    if (model.getId() == 563113 || model.getId() == 563114 || model.getId() == 563115||model.getId() == 563116||model.getId() == 563117) {
                        model.isNotCheck = true;
                    }
                    tmpList.add(model);
                }
                setRecords(tmpList);
            }

        } catch (Throwable e) {

        }

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<RecordsModel> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<RecordsModel> records) {
        this.records = records;
    }
}
