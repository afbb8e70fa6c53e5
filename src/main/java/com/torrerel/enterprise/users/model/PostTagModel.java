/*
 * Tag node with id, name, level and parent, filled from JSON or from a Parcel. There is no
 * no-argument constructor, so every instance comes from one of those two sources.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PostTagModel implements Parcelable {
    public long id;
    public String name;
    public int level;
    public int parent;

    public PostTagModel(JSONObject object) {
        parse(object);
    }

    private void parse(JSONObject object) {
        // A null object throws on the first line, and the catch hides it, leaving every field at 0
        // or null.
        try {
            this.id = object.optLong("id");
            this.name = object.optString("name");
            this.level = object.optInt("level");
            this.parent = object.optInt("parent");
        } catch (Throwable t) {
        }
    }


    protected PostTagModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        level = in.readInt();
        parent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes (long, String, int, int) mirror the reads in the Parcel constructor. id is a
        // long while parent is an int, so both sides must keep those widths.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(parent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostTagModel> CREATOR = new Creator<PostTagModel>() {
        @Override
        public PostTagModel createFromParcel(Parcel in) {
            return new PostTagModel(in);
        }

        @Override
        public PostTagModel[] newArray(int size) {
            return new PostTagModel[size];
        }
    };
}
