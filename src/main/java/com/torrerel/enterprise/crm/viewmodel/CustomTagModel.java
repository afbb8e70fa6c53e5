package com.torrerel.enterprise.crm.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 简历自定义标签
 */
public class CustomTagModel implements Parcelable {
    private String id;//标签id
    private String name;//标签名
    private String description;//标签说明

    public CustomTagModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected CustomTagModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<CustomTagModel> CREATOR = new Parcelable.Creator<CustomTagModel>() {
        @Override
        public CustomTagModel createFromParcel(Parcel source) {
            return new CustomTagModel(source);
        }

        @Override
        public CustomTagModel[] newArray(int size) {
            return new CustomTagModel[size];
        }
    };
}
