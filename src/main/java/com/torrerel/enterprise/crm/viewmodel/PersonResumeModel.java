/*
 * A Parcelable resume list entry, so it can travel in a Bundle or an Intent. The fields are
 * written and read in one fixed order, with the tag as a nested Parcelable and the expected posts
 * as a typed list. getAgeValues reads the age field either as an age or as a birth year.
 */
package com.torrerel.enterprise.crm.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.users.model.PostTagModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人简历列表
 */

public class PersonResumeModel implements Parcelable {
    public String resumeId;//报名简历id
    public String profilePhoto;//头像
    public long followTime;//跟进时间
    public String gender;//性别
    public String presentAddress;//居住地址
    public long nextFollowTime;//下次跟进最后时间
    public String name;//名字
    public CustomTagModel tag;//标签
    public String contactPhone;//电话
    public int age;//年龄
    public String tagDescription;//标签说明
    public long freedTime;//放掉时间
    public String userName;//放掉人姓名
    public String residenceAddress;//户籍地址
    public String freedUserName;// 跟进人姓名
    /**
     * Starts as an empty list; the parcel constructor replaces it with the list it reads back.
     */
    public ArrayList<PostTagModel> post = new ArrayList<>();// 期望职位

    private int getCurrentYear() {
        // Calendar.getInstance() uses the device's default time zone, so the year follows the
        // device clock.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * A value under 1000 is returned as is, as an age; a larger one is taken as a birth year, so a
     * stored 30 gives 30 and a stored 1995 gives the current year minus 1995.
     */
    public int getAgeValues() {
        if (age < 1000) {
            return age;
        }
        return getCurrentYear() - age;
    }

    public PersonResumeModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resumeId);
        dest.writeString(this.profilePhoto);
        dest.writeLong(this.followTime);
        dest.writeString(this.gender);
        dest.writeString(this.presentAddress);
        dest.writeLong(this.nextFollowTime);
        dest.writeString(this.name);
        // writeParcelable also records the class, so a null tag comes back as null.
        dest.writeParcelable(this.tag, flags);
        dest.writeString(this.contactPhone);
        dest.writeInt(this.age);
        dest.writeString(this.tagDescription);
        dest.writeLong(this.freedTime);
        dest.writeString(this.userName);
        dest.writeString(this.residenceAddress);
        dest.writeString(this.freedUserName);
        // Written with writeTypedList, so the constructor must read it with createTypedArrayList
        // and PostTagModel.CREATOR.
        dest.writeTypedList(this.post);
    }

    protected PersonResumeModel(Parcel in) {
        this.resumeId = in.readString();
        this.profilePhoto = in.readString();
        this.followTime = in.readLong();
        this.gender = in.readString();
        this.presentAddress = in.readString();
        this.nextFollowTime = in.readLong();
        this.name = in.readString();
        // CustomTagModel's class loader is passed so the app-defined tag class can be found when
        // unmarshalling.
        this.tag = in.readParcelable(CustomTagModel.class.getClassLoader());
        this.contactPhone = in.readString();
        this.age = in.readInt();
        this.tagDescription = in.readString();
        this.freedTime = in.readLong();
        this.userName = in.readString();
        this.residenceAddress = in.readString();
        this.freedUserName = in.readString();
        this.post = in.createTypedArrayList(PostTagModel.CREATOR);
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the object; newArray gives a
     * typed array of the requested size.
     */
    public static final Parcelable.Creator<PersonResumeModel> CREATOR = new Parcelable.Creator<PersonResumeModel>() {
        @Override
        public PersonResumeModel createFromParcel(Parcel source) {
            return new PersonResumeModel(source);
        }

        @Override
        public PersonResumeModel[] newArray(int size) {
            return new PersonResumeModel[size];
        }
    };
}
