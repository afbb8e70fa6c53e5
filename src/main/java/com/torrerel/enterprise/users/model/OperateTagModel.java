/*
 * Key, value and url triple taken from one entry of the operations "config" array.
 * OperateConstantModel builds it from JSON and rebuilds lists of it through CREATOR when its own
 * Parcel is read.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 运营配置
 */
public class OperateTagModel implements Parcelable {
    private String k;
    private String v;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public OperateTagModel() {
    }

    public OperateTagModel(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        // Missing keys become empty strings through optString, so an entry with only "k" gets v
        // and url equal to "".
        setK(json.optString("k"));
        setV(json.optString("v"));
        setUrl(json.optString("url"));
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the Parcel constructor reads (k, v, url); change both together.
        parcel.writeString(k);
        parcel.writeString(v);
        parcel.writeString(url);
    }

    public static final Creator<OperateTagModel> CREATOR = new Creator<OperateTagModel>() {
        @Override
        public OperateTagModel createFromParcel(Parcel in) {
            return new OperateTagModel(in);
        }

        @Override
        public OperateTagModel[] newArray(int size) {
            return new OperateTagModel[size];
        }
    };

    protected OperateTagModel(Parcel in) {
        k = in.readString();
        v = in.readString();
        url = in.readString();
    }
}
