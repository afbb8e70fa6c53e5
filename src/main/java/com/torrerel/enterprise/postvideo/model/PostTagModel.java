/*
 * Tag record that can be built from a JSON object, passed between Android components as a
 * Parcelable, or Java-serialized. The JSON constructor fills every field through optX lookups, so
 * absent keys become 0 or an empty string instead of failing. The Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them.
 */
package com.torrerel.enterprise.postvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class PostTagModel implements Parcelable,Serializable {
    public long id;
    public String name;
    public int level;
    public int parent;

    public PostTagModel(JSONObject object){
        parse(object);
    }

    public PostTagModel(){

    }

    /**
     * The optX calls return defaults for missing keys; any other failure, such as a null object,
     * is swallowed by the catch and leaves the fields at their defaults.
     */
    private void parse(JSONObject object) {
        try {
            this.id = object.optLong("id");
            this.name = object.optString("name");
            this.level = object.optInt("level");
            this.parent = object.optInt("parent");
        } catch (Throwable e) {
        }
    }

    /**
     * Parcelable 所需的 CREATOR 与方法
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.level);
        dest.writeInt(this.parent);
    }

    /**
     * Reads long, string, int, int in the same order as writeToParcel; changing the order on
     * either side shifts and corrupts every field.
     */
    protected PostTagModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.level = in.readInt();
        this.parent = in.readInt();
    }

    @Override
    public String toString() {
        return "[id="+id+"/name="+name+"/level="+level+"/parent="+parent+"]";
    }
}
