/*
 * Carries six text fields that describe a posting: pass state, base salary, job claim, work time,
 * location and other remarks. Callers fill them after the no-argument constructor. The object
 * moves between components as a Parcel, and writeString and readString use the same field order,
 * so null fields come back as null.
 */
package com.torrerel.enterprise.manage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新加坡项目
 */
public class PublishSingaporeModel implements Parcelable{


    /**
     * 过关状态
     */
    public String passType;
    /**
     * 底薪入账
     */
    public String baseSalary;
    public String jobClaim;
    /**
     * 上班时间
     */
    public String workTime;
    /**
     * 工作地点
     */
    public String workLocation;
    /**
     * 其他
     */
    public String otherRemark;

    public PublishSingaporeModel() {

    }

    /**
     * Must read in the same order as writeToParcel writes.
     */
    protected PublishSingaporeModel(Parcel in) {
        passType = in.readString();
        baseSalary = in.readString();
        jobClaim = in.readString();
        workTime = in.readString();
        workLocation = in.readString();
        otherRemark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(passType);
        dest.writeString(baseSalary);
        dest.writeString(jobClaim);
        dest.writeString(workTime);
        dest.writeString(workLocation);
        dest.writeString(otherRemark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublishSingaporeModel> CREATOR = new Creator<PublishSingaporeModel>() {
        @Override
        public PublishSingaporeModel createFromParcel(Parcel in) {
            return new PublishSingaporeModel(in);
        }

        @Override
        public PublishSingaporeModel[] newArray(int size) {
            return new PublishSingaporeModel[size];
        }
    };
}
