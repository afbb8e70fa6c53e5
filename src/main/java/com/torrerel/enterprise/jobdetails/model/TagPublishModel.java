/*
 * Holds a job tag's id and name, read from JSON or passed between screens as a Parcelable.
 */
package com.torrerel.enterprise.jobdetails.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A tag of a published job, by id and name.
 */
public class TagPublishModel implements Parcelable {

    private long id;
    private String name;

    public TagPublishModel(JSONObject jsonObject) {
        // There are no setters, so the values are fixed once either constructor has run.
        parse(jsonObject);
    }

    /**
     * Missing keys give 0 and "". A null object leaves id 0 and name null.
     */
    private void parse(JSONObject jsonObject) {
        try {
            id = jsonObject.optLong("id");
            name = jsonObject.optString("name");
        } catch (Throwable e) {
        }
    }

    public long getId() {
        return id;
    }

    /**
     * Reads in the order writeToParcel writes, id then name; the two must change together.
     */
    protected TagPublishModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    /**
     * Android looks this field up by name when unparcelling.
     */
    public static final Parcelable.Creator<TagPublishModel> CREATOR = new Parcelable.Creator<TagPublishModel>() {
        @Override
        public TagPublishModel createFromParcel(Parcel in) {
            return new TagPublishModel(in);
        }

        @Override
        public TagPublishModel[] newArray(int size) {
            return new TagPublishModel[size];
        }
    };
}
