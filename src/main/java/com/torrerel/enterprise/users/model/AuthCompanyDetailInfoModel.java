/*
 * Holds a company's profile and the paths of its uploaded document images. The JSON constructor
 * runs parse, which reads each text key through the static optString helper, so missing or null
 * text keys become empty strings. The boolean and the two IDs fall back to false and 0. The object
 * can also pass between Android components as a Parcelable: writeToParcel and the Parcel
 * constructor move every field in one fixed order, and CREATOR connects that constructor to the
 * framework.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AuthCompanyDetailInfoModel implements Parcelable {
    private String name;//公司名称
    private String shortName;//公司简称
    private String address;//公司地址
    private String telephone;//公司电话
    private boolean qualification;//是否有资质
    private String qualificationPath;//公司资质图片
    private String businessLicencePath;//营业执照图片
    private long countryId;//区域ID
    private long areaId;//城市ID
    private String countryName;//区域名称
    private String areaName;//城市名称
    private String idCardFrontPath;//身份证正面
    private String idCardBackPath;//身份证背面
    private String sailorSendQualificationPath;//海员派遣
    private String foreignProjectContractQualificationPath;//对外劳务合作企业资
    private String avatar;//用户头像
    private String email;//邮箱
    private String userName;//联系人名字

    /**
     * Leaves every string null, the flag false and both IDs 0 until the setters run.
     */
    public AuthCompanyDetailInfoModel() {
    }

    /**
     * Fills the fields from a JSON object. Because parse catches every Throwable, this constructor
     * never throws, and a null argument yields a model with all defaults.
     */
    public AuthCompanyDetailInfoModel(JSONObject json) {
        parse(json);
    }

    /**
     * Returns "" when the key is absent or holds JSON null, and otherwise the value as a string.
     * For example, {"name":null} and {} both give "", and {"name":"A"} gives "A". The null check
     * runs first, so the null fallback of json.optString is not reached for a present key. A null
     * json throws NullPointerException here.
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, null);
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Reads the keys top to bottom into the setters. If anything throws, the catch ends the run:
     * fields set so far are kept and the rest stay at their defaults. A null json fails on the
     * first optString call, so nothing is set.
     */
    private void parse(JSONObject json) {
        try {
            setName(optString(json, "name"));
            setShortName(optString(json, "shortName"));
            setAddress(optString(json, "address"));
            setTelephone(optString(json, "telephone"));
            // optBoolean gives false when the key is missing or its value cannot be read as a
            // boolean.
            setQualification(json.optBoolean("qualification"));
            setQualificationPath(optString(json, "qualificationPath"));
            setBusinessLicencePath(optString(json, "businessLicencePath"));
            // optLong gives 0 for a missing or non-numeric value, so a model built from {} has
            // countryId and areaId both 0.
            setCountryId(json.optLong("countryId"));
            setAreaId(json.optLong("areaId"));
            setCountryName(optString(json, "countryName"));
            setAreaName(optString(json, "areaName"));
            setIdCardFrontPath(optString(json, "idCardFrontPath"));
            setIdCardBackPath(optString(json, "idCardBackPath"));
            setSailorSendQualificationPath(optString(json, "sailorSendQualificationPath"));
            setForeignProjectContractQualificationPath(optString(json, "foreignProjectContractQualificationPath"));
            setAvatar(optString(json, "avatar"));
            setEmail(optString(json, "email"));
            setUserName(optString(json, "userName"));
        } catch (Throwable e) {

        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isQualification() {
        return qualification;
    }

    public void setQualification(boolean qualification) {
        this.qualification = qualification;
    }

    public String getQualificationPath() {
        return qualificationPath;
    }

    public void setQualificationPath(String qualificationPath) {
        this.qualificationPath = qualificationPath;
    }

    public String getBusinessLicencePath() {
        return businessLicencePath;
    }

    public void setBusinessLicencePath(String businessLicencePath) {
        this.businessLicencePath = businessLicencePath;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getIdCardFrontPath() {
        return idCardFrontPath;
    }

    public void setIdCardFrontPath(String idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
    }

    public String getIdCardBackPath() {
        return idCardBackPath;
    }

    public void setIdCardBackPath(String idCardBackPath) {
        this.idCardBackPath = idCardBackPath;
    }

    public String getSailorSendQualificationPath() {
        return sailorSendQualificationPath;
    }

    public void setSailorSendQualificationPath(String sailorSendQualificationPath) {
        this.sailorSendQualificationPath = sailorSendQualificationPath;
    }

    public String getForeignProjectContractQualificationPath() {
        return foreignProjectContractQualificationPath;
    }

    public void setForeignProjectContractQualificationPath(String foreignProjectContractQualificationPath) {
        this.foreignProjectContractQualificationPath = foreignProjectContractQualificationPath;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout. The Parcel constructor below must read the same types in this
        // exact order; otherwise every later field shifts and is read as the wrong value.
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.address);
        dest.writeString(this.telephone);
        // The flag travels as one byte, 1 for true and 0 for false.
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

    protected AuthCompanyDetailInfoModel(Parcel in) {
        // Reads back in the order writeToParcel wrote. Strings come back null if they were null
        // when written, as after the no-argument constructor.
        this.name = in.readString();
        this.shortName = in.readString();
        this.address = in.readString();
        this.telephone = in.readString();
        // Any non-zero byte counts as true, which matches the 1/0 written above.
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
     * Android's Parcel readers need a static field with this name to rebuild the model.
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<AuthCompanyDetailInfoModel> CREATOR = new Parcelable.Creator<AuthCompanyDetailInfoModel>() {
        @Override
        public AuthCompanyDetailInfoModel createFromParcel(Parcel source) {
            return new AuthCompanyDetailInfoModel(source);
        }

        @Override
        public AuthCompanyDetailInfoModel[] newArray(int size) {
            return new AuthCompanyDetailInfoModel[size];
        }
    };
}
