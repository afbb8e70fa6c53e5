/*
 * Describes a tag with id, name, level, parent and status, built from a JSONObject or restored
 * from a Parcel. The only JSON entry point is the constructor, since parse is private.
 */
package com.torrerel.enterprise.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PostInfoTagModel implements Parcelable {
    public String id;
    public String name;
    public int level;
    public String parent;
    public int status;

    public PostInfoTagModel() {
    }

    public PostInfoTagModel(JSONObject object) {
        parse(object);
    }

    /**
     * Absent string keys become empty strings and absent int keys become 0. A null object throws
     * inside the try and is swallowed, leaving every field at its default.
     */
    private void parse(JSONObject object) {
        try {
            id = object.optString("id");
            name = object.optString("name");
            level = object.optInt("level");
            parent = object.optString("parent");
            status = object.optInt("status");
        } catch (Throwable e) {

        }
    }


    /**
     * Field order here must match writeToParcel exactly: string, string, int, string, int.
     */
    protected PostInfoTagModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        level = in.readInt();
        parent = in.readString();
        status = in.readInt();
    }

    public static final Creator<PostInfoTagModel> CREATOR = new
            Creator<PostInfoTagModel>() {
                @Override
                public PostInfoTagModel createFromParcel(Parcel in) {
                    return new
                            PostInfoTagModel(in);
                }

                @Override
                public PostInfoTagModel[] newArray(int size) {
                    return new PostInfoTagModel[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(parent);
        dest.writeInt(status);
    }
}
