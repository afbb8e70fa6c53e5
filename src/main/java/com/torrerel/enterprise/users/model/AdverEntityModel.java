package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One home-page advert slot. viewType selects what a click opens (see AdverType); jobId, job2Ids,
 * url and userId are its targets. The name, description and their colours are what the slot shows.
 */
public class AdverEntityModel implements Parcelable {

    private long id;
    private int viewType;
    private String name;
    private String nameColor;
    private String desc;
    private String descColor;
    private String image;
    private String sensorsdataType;
    private String parentName;
    private String position;

    public String jobId;
    public String job2Ids;
    public String url;
    public String userId;

    public AdverEntityModel() {
    }

    protected AdverEntityModel(Parcel in) {
        id = in.readLong();
        viewType = in.readInt();
        name = in.readString();
        nameColor = in.readString();
        desc = in.readString();
        descColor = in.readString();
        image = in.readString();
        sensorsdataType = in.readString();
        parentName = in.readString();
        position = in.readString();
        jobId = in.readString();
        job2Ids = in.readString();
        url = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(viewType);
        dest.writeString(name);
        dest.writeString(nameColor);
        dest.writeString(desc);
        dest.writeString(descColor);
        dest.writeString(image);
        dest.writeString(sensorsdataType);
        dest.writeString(parentName);
        dest.writeString(position);
        dest.writeString(jobId);
        dest.writeString(job2Ids);
        dest.writeString(url);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdverEntityModel> CREATOR = new Creator<AdverEntityModel>() {
        @Override
        public AdverEntityModel createFromParcel(Parcel in) {
            return new AdverEntityModel(in);
        }

        @Override
        public AdverEntityModel[] newArray(int size) {
            return new AdverEntityModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public int getViewType() {
        return viewType;
    }

    public String getName() {
        return name;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescColor() {
        return descColor;
    }

    public String getImage() {
        return image;
    }

    public String getSensorsdataType() {
        return sensorsdataType;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPosition() {
        return position;
    }
}
