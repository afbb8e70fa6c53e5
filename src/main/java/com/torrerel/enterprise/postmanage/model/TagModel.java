package com.torrerel.enterprise.postmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A tag of a post, a company or a resume, by id and name.
 */
public class TagModel implements Parcelable {

    private long id;
    private String name;

    public TagModel(JSONObject jsonObject) {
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

    public String getName() {
        return name;
    }

    protected TagModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<TagModel> CREATOR = new Parcelable.Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel in) {
            return new TagModel(in);
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };
}
