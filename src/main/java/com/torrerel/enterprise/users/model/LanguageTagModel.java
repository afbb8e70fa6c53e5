/*
 * Holds one language tag: its id, name, level, parent and an exta code. The tag is parsed from
 * JSON or a Parcel. FriendModel keeps a list of these and reads exta as a 1-based index into a
 * proficiency label list.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LanguageTagModel implements Parcelable {



    public long id;
    public String name;
    public String exta;
    public int level;
    public int parent;

    public LanguageTagModel() {
    }

    public LanguageTagModel(JSONObject jsonObject) {
        parse(jsonObject);
    }
    /**
     * Reads fields in the same order writeToParcel writes them: id, name, level, parent, exta.
     */
    protected LanguageTagModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        level = in.readInt();
        parent = in.readInt();
        exta= in.readString();
    }
    /**
     * Missing keys leave zeros and "" (org.json optString default); any exception is swallowed,
     * leaving the remaining fields at defaults.
     */
    private void  parse(JSONObject json){
        try {
            id = json.optLong("id");
            name = json.optString("name");
            level = json.optInt("level");
            parent = json.optInt("parent");
            exta = json.optString("exta");
        }catch (Throwable e){
        }
    }


    public static final Creator<LanguageTagModel> CREATOR = new Creator<LanguageTagModel>() {
        @Override
        public LanguageTagModel createFromParcel(Parcel in) {
            return new LanguageTagModel(in);
        }

        @Override
        public LanguageTagModel[] newArray(int size) {
            return new LanguageTagModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(parent);
        dest.writeString(exta);
    }
}
