/*
 * Banner record that can be filled from a server JSONObject or from a Parcel, and written back to
 * a Parcel for passing between components. The JSON path uses opt getters, so absent keys give
 * empty strings and zero numbers instead of exceptions. The Parcel path reads the fifteen fields
 * in exactly the order writeToParcel writes them.
 */
package com.torrerel.enterprise.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BannerModel implements Parcelable {
    public String id;

    public long createTime;

    public long modifyTime;

    public String type;

    public String linkId;

    public String position;

    public String title;

    public String iconUrl;

    public String content;

    public String url;

    public String jobId;

    public String queryStr;

    public String channelId;

    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    public int viewType;

    public String picture;

    /**
     * Any Throwable is swallowed: with a null json the first optString throws and every field
     * keeps its default, null for strings and 0 for numbers.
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
            channelId = json.optString("channelId");
            viewType = json.optInt("viewType");
            picture = json.optString("picture");

        } catch (Throwable ignored) {

        }
    }

    public BannerModel() {

    }

    public BannerModel(JSONObject json) {
        parse(json);
    }

    /**
     * Must read the same types in the same order as writeToParcel; adding a field to one side only
     * shifts every later value.
     */
    protected BannerModel(Parcel in) {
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
        channelId = in.readString();
        viewType = in.readInt();
        picture = in.readString();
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
        dest.writeString(channelId);
        dest.writeInt(viewType);
        dest.writeString(picture);
    }

    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel in) {
            return new BannerModel(in);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };
}
