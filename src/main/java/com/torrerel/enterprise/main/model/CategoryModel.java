/*
 * Category entry that can be filled from a server JSONObject or from a Parcel, and written back to
 * a Parcel. The JSON path uses opt getters, so absent keys give empty strings and zero times
 * instead of exceptions. The Parcel path reads the twelve fields in exactly the order
 * writeToParcel writes them. The class also holds named string constants for type values.
 */
package com.torrerel.enterprise.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CategoryModel implements Parcelable {
    public String id;

    public long createTime;

    public long modifyTime;

    public String type;//类型

    /**
     * These constants are plain strings; H5_URl holds URL and AGENTRANKING holds AGENTHOTJOB, so
     * comparisons with type must go by the string values, not the names.
     */
    public static final String JOB = "JOB";// 岗位id

    public static final String JOBLIST = "JOBLIST";

    public static final String COUNTRYLIST = "COUNTRYLIST";
    //URL
    public static final String H5_URl = "URL";
    //代理商排行
    public static final String AGENTRANKING = "AGENTHOTJOB";

    public static final String VIP_ORDER = "VIP";// vip购买
    public static final String LIVE = "LIVE"; //直播

    public String linkId;

    public String position;

    public String title;

    public String iconUrl;

    public String content;

    public String url;

    public String jobId;//岗位Id

    public String queryStr;//岗位查询

    /**
     * Any Throwable is swallowed: with a null json the first optString throws and every field
     * keeps its default, null for strings and 0 for times.
     */
    private void parse(JSONObject json) {
        try {
            id = json.optString("id");
            createTime = json.optLong("createTime");
            modifyTime = json.optLong("modifyTime");
            type = json.optString("type");
            linkId = json.optString("linkId");
            position = json.optString("position");
            title = json.optString("title");
            iconUrl = json.optString("iconUrl");
            content = json.optString("content");
            url = json.optString("url");
            jobId = json.optString("jobId");
            queryStr = json.optString("queryStr");
        } catch (Throwable ignored) {

        }
    }

    public CategoryModel() {

    }

    public CategoryModel(JSONObject json) {
        parse(json);
    }

    /**
     * Must read the same types in the same order as writeToParcel; adding a field to one side only
     * shifts every later value.
     */
    protected CategoryModel(Parcel in) {
        id = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        type = in.readString();
        linkId = in.readString();
        position = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        content = in.readString();
        url = in.readString();
        jobId = in.readString();
        queryStr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(type);
        dest.writeString(linkId);
        dest.writeString(position);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(jobId);
        dest.writeString(queryStr);
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };
}
