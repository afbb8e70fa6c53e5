/*
 * Holds two URL strings and an integer tag, filled either from a JSONObject through parse or from
 * a Parcel. writeToParcel and the Parcel constructor mirror each other so instances can pass
 * between Android components.
 */
package com.torrerel.enterprise.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MediaCoversModel implements Parcelable {
    private String contentUrl;
    private String coverUrl;
    private int tag;

    public MediaCoversModel(){

    }
    public MediaCoversModel(JSONObject object){
        parse(object);
    }

    /**
     * Reads in the exact order writeToParcel writes (string, string, int); changing one side
     * without the other shifts values into the wrong fields.
     */
    public MediaCoversModel(Parcel in) {
        contentUrl = in.readString();
        coverUrl = in.readString();
        tag = in.readInt();
    }

    public static final Creator<MediaCoversModel> CREATOR = new Creator<MediaCoversModel>() {
        @Override
        public MediaCoversModel createFromParcel(Parcel in) {
            return new MediaCoversModel(in);
        }

        @Override
        public MediaCoversModel[] newArray(int size) {
            return new MediaCoversModel[size];
        }
    };

    /**
     * Missing keys leave the URLs as empty strings and the tag as 0, through optString and optInt.
     * A null object throws inside the try, and that exception is swallowed, so the fields keep
     * their previous values.
     */
    public void parse(JSONObject object) {
        try{
            setContentUrl(object.optString("contentUrl"));
            setCoverUrl(object.optString("coverUrl"));
            setTag(object.optInt("tag"));
        }catch (Throwable e){

        }
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentUrl);
        dest.writeString(coverUrl);
        dest.writeInt(tag);
    }
}
