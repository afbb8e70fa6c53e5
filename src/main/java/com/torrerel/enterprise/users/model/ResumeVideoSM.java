/*
 * Resume video record with two ids, video and cover URLs and an int second. Its only constructor
 * reads a Parcel, so instances come from CREATOR or from code that can reach the protected
 * constructor.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 简历视频实体
 */
public class ResumeVideoSM implements Parcelable {
    public String id;
    public String resumeId;
    public String videoUrl;
    public String coverUrl;
    public int second;

    protected ResumeVideoSM(Parcel in) {
        id = in.readString();
        resumeId = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        second = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings then one int, the order the Parcel constructor reads them; a null string is
        // written and read back as null.
        dest.writeString(id);
        dest.writeString(resumeId);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeInt(second);
    }

    public static final Creator<ResumeVideoSM> CREATOR = new Creator<ResumeVideoSM>() {
        @Override
        public ResumeVideoSM createFromParcel(Parcel in) {
            return new ResumeVideoSM(in);
        }

        @Override
        public ResumeVideoSM[] newArray(int size) {
            return new ResumeVideoSM[size];
        }
    };
}
