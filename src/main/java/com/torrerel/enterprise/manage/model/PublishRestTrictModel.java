/*
 * Turns restriction data into five lists of number strings: salary, age, contract year, deposit
 * and processing cycle. The data can come from a Gson JsonObject, which is first converted to
 * org.json through its JSON text, or from an org.json object directly, and both paths go through
 * parse. Parcel support writes and reads the five lists in one fixed order.
 */
package com.torrerel.enterprise.manage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishRestTrictModel implements Parcelable {

    /**
     * Starting each list empty means a key missing from the JSON leaves an empty list rather than
     * null.
     */
    public ArrayList<String> salaryList = new ArrayList<>();
    public ArrayList<String> ageList = new ArrayList<>();
    public ArrayList<String> contractYearList = new ArrayList<>();
    public ArrayList<String> depositList = new ArrayList<>();
    public ArrayList<String> processCycleList = new ArrayList<>();

    /**
     * Round-trips through the JSON text, so invalid text surfaces as an exception from the
     * JSONObject constructor.
     */
    public PublishRestTrictModel(JsonObject jsonObject) throws Exception{
        JSONObject jObject = new JSONObject(jsonObject.toString());
        parse(jObject);
    }

    public PublishRestTrictModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Lists must be read in the same order as writeToParcel writes them: salary, age, contract
     * year, deposit, cycle.
     */
    protected PublishRestTrictModel(Parcel in) {
        salaryList = in.createStringArrayList();
        ageList = in.createStringArrayList();
        contractYearList = in.createStringArrayList();
        depositList = in.createStringArrayList();
        processCycleList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(salaryList);
        dest.writeStringList(ageList);
        dest.writeStringList(contractYearList);
        dest.writeStringList(depositList);
        dest.writeStringList(processCycleList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublishRestTrictModel> CREATOR = new Creator<PublishRestTrictModel>() {
        @Override
        public PublishRestTrictModel createFromParcel(Parcel in) {
            return new PublishRestTrictModel(in);
        }

        @Override
        public PublishRestTrictModel[] newArray(int size) {
            return new PublishRestTrictModel[size];
        }
    };

    /**
     * Each key is optional; each array element is read with getInt and stored as text, so [3000,
     * 4500.0] becomes "3000", "4500". An element that cannot be read as an int throws, and the
     * catch then ends parsing, leaving that list partly filled and the later lists empty.
     */
    private void parse(JSONObject jsonObject) {
        try {
            JSONArray _json = jsonObject.optJSONArray("salary");
            if (_json != null) {
                for (int i = 0; i < _json.length(); i++) {
                    salaryList.add(_json.getInt(i)+"");
                }
            }
            _json = jsonObject.optJSONArray("age");
            if (_json != null) {
                for (int i = 0; i < _json.length(); i++) {
                    ageList.add(_json.getInt(i)+"");
                }
            }
            _json = jsonObject.optJSONArray("contractYear");
            if (_json != null) {
                for (int i = 0; i < _json.length(); i++) {
                    contractYearList.add(_json.getInt(i)+"");
                }
            }

            _json = jsonObject.optJSONArray("deposit");
            if (_json != null) {
                for (int i = 0; i < _json.length(); i++) {
                    depositList.add(_json.getInt(i)+"");
                }
            }

            _json = jsonObject.optJSONArray("processCycle");
            if (_json != null) {
                for (int i = 0; i < _json.length(); i++) {
                    processCycleList.add(_json.getInt(i)+"");
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
