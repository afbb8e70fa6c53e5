/*
 * Parcelable node with an id, name, level, parent and status. writeToParcel and the Parcel
 * constructor handle the same five fields in the same order. children is never parcelled, so it
 * arrives null after unparcelling.
 */
package com.torrerel.enterprise.resume.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostListModel implements Parcelable {

    public int id;

    public String name;

    public int level;

    public int parent;

    public int status;

    public List<?> children;

    /**
     * Reads must stay in the order that writeToParcel writes them, or the values land in the wrong
     * fields.
     */
    protected PostListModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        level = in.readInt();
        parent = in.readInt();
        status = in.readInt();
    }

    public static final Creator<PostListModel> CREATOR = new Creator<PostListModel>() {
        @Override
        public PostListModel createFromParcel(Parcel in) {
            return new PostListModel(in);
        }

        @Override
        public PostListModel[] newArray(int size) {
            return new PostListModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No special objects are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(parent);
        dest.writeInt(status);
    }
}
