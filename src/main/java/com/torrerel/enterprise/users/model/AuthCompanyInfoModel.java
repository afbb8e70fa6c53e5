/*
 * Carries the same company fields as AuthCompanyDetailInfoModel, but as public fields with no JSON
 * parsing, so callers fill them directly. It moves between Android components as a Parcelable. Its
 * parcel layout matches AuthCompanyDetailInfoModel field for field, in both type and order.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCompanyInfoModel implements Parcelable {
    public String name;//公司名称
    public String shortName;//公司简称
    public String address;//公司地址
    public String telephone;//公司电话
    public boolean qualification;//是否有资质
    public String qualificationPath;//公司资质图片
    public String businessLicencePath;//营业执照图片
    public long countryId;//区域ID
    public long areaId;//城市ID
    public String countryName;//区域名称
    public String areaName;//城市名称
    public String idCardFrontPath;//身份证正面
    public String idCardBackPath;//身份证背面
    public String sailorSendQualificationPath;//海员派遣
    public String foreignProjectContractQualificationPath;//对外劳务合作企业资
    public String avatar;//用户头像
    public String email;//邮箱
    public String userName;//联系人名字

    /**
     * Every field starts null, false or 0; callers assign the public fields afterwards.
     */
    public AuthCompanyInfoModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format and must stay in step with the Parcel constructor.
        // The boolean goes out as byte 1 or 0.
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.address);
        dest.writeString(this.telephone);
        dest.writeByte(this.qualification ? (byte) 1 : (byte) 0);
        dest.writeString(this.qualificationPath);
        dest.writeString(this.businessLicencePath);
        dest.writeLong(this.countryId);
        dest.writeLong(this.areaId);
        dest.writeString(this.countryName);
        dest.writeString(this.areaName);
        dest.writeString(this.idCardFrontPath);
        dest.writeString(this.idCardBackPath);
        dest.writeString(this.sailorSendQualificationPath);
        dest.writeString(this.foreignProjectContractQualificationPath);
        dest.writeString(this.avatar);
        dest.writeString(this.email);
        dest.writeString(this.userName);
    }

    protected AuthCompanyInfoModel(Parcel in) {
        // Reads in the order writeToParcel wrote and turns any non-zero byte back into true.
        // Changing one side without the other misreads every field after the change.
        this.name = in.readString();
        this.shortName = in.readString();
        this.address = in.readString();
        this.telephone = in.readString();
        this.qualification = in.readByte() != 0;
        this.qualificationPath = in.readString();
        this.businessLicencePath = in.readString();
        this.countryId = in.readLong();
        this.areaId = in.readLong();
        this.countryName = in.readString();
        this.areaName = in.readString();
        this.idCardFrontPath = in.readString();
        this.idCardBackPath = in.readString();
        this.sailorSendQualificationPath = in.readString();
        this.foreignProjectContractQualificationPath = in.readString();
        this.avatar = in.readString();
        this.email = in.readString();
        this.userName = in.readString();
    }

    /**
     * Required static field through which Android rebuilds single instances and arrays from a
     * parcel.
     */
    public static final Creator<AuthCompanyInfoModel> CREATOR = new Creator<AuthCompanyInfoModel>() {
        @Override
        public AuthCompanyInfoModel createFromParcel(Parcel source) {
            return new AuthCompanyInfoModel(source);
        }

        @Override
        public AuthCompanyInfoModel[] newArray(int size) {
            return new AuthCompanyInfoModel[size];
        }
    };
}
