/*
 * Holds one user's profile and company details as plain fields behind getters and setters, filled
 * either from a JSON object through parse or from an Android Parcel. parse reads each key with the
 * lenient org.json opt methods and swallows any error, so a bad or null object yields a partly or
 * wholly empty instance rather than an exception. writeToParcel and the Parcel constructor are a
 * matched pair: they must move the same fields in the same order with the same types.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Parcelable so instances can travel in Intents and Bundles; a new parceled field needs a write in
 * writeToParcel and a read at the same position in the Parcel constructor.
 */
public class UserInfo implements Parcelable {
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 认证类型
     */
    private String authType;
    /**
     * 身份证号码
     */
    private String idCard;
    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 身份证图片
     */
    private String idCardPic;
    /**
     * 名片图片
     */
    private String nameCardPic;
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * Taken from the companyCode key; optString gives an empty string when the key is absent.
     */
    private String companyCode;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 公司简称
     */
    private String companyShortName;
    /**
     * 公司地址
     */
    private String companyAddress;
    /**
     * 公司联系电话
     */
    private String companyTelephone;
    private String qualificationPath;
    /**
     * 营业执照
     */
    private String businessLicencePath;
    /**
     * 审核状态
     */
    private String authStatus;
    /**
     * Parsed with optBoolean, so a missing or non-boolean value becomes false; parceled as a
     * single byte.
     */
    private boolean qualification;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * Parsed with optLong, so an absent key gives 0.
     */
    private long seekerReportedNumber;
    /**
     * 企业id
     */
    private String companyId;
    /**
     * 用户角色
     */
    private Object roles;

    /**
     * Leaves every reference field null, qualification false and seekerReportedNumber 0 until
     * setters or parse run.
     */
    public UserInfo() {
    }

    /**
     * Never throws: parse catches everything, so callers get an instance even from a malformed or
     * null object.
     */
    public UserInfo(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering or skipping one read shifts
     * every later value onto the wrong field.
     */
    protected UserInfo(Parcel in) {
        mobile = in.readString();
        authType = in.readString();
        idCard = in.readString();
        userName = in.readString();
        nickname = in.readString();
        idCardPic = in.readString();
        nameCardPic = in.readString();
        avatar = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        companyShortName = in.readString();
        companyAddress = in.readString();
        companyTelephone = in.readString();
        qualificationPath = in.readString();
        businessLicencePath = in.readString();
        authStatus = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        qualification = in.readByte() != 0;
        userId = in.readString();
        seekerReportedNumber = in.readLong();
        companyId = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
     * allocates and leaves the slots null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Overwrites the fields from matching JSON keys; a missing key gives "" for strings, false for
     * the boolean and 0 for the long rather than null. If jsonObject is null the first call
     * throws, the catch swallows it and no field changes; an error midway keeps the fields already
     * set. nameCardPic is not read from JSON, so it keeps its current value.
     */
    public void parse(JSONObject jsonObject) {
        try {
            setMobile(jsonObject.optString("mobile"));
            setAuthType(jsonObject.optString("authType"));
            setIdCard(jsonObject.optString("idCard"));
            setUserName(jsonObject.optString("userName"));
            setNickname(jsonObject.optString("nickname"));
            setIdCardPic(jsonObject.optString("idCardPic"));
            setAvatar(jsonObject.optString("avatar"));
            setCompanyCode(jsonObject.optString("companyCode"));
            setCompanyName(jsonObject.optString("companyName"));
            setCompanyShortName(jsonObject.optString("companyShortName"));
            setCompanyAddress(jsonObject.optString("companyAddress"));
            setCompanyTelephone(jsonObject.optString("companyTelephone"));
            setQualificationPath(jsonObject.optString("qualificationPath"));
            setQualification(jsonObject.optBoolean("qualification"));
            setBusinessLicencePath(jsonObject.optString("businessLicencePath"));
            setUserId(jsonObject.optString("userId"));
            setSeekerReportedNumber(jsonObject.optLong("seekerReportedNumber"));
            setAuthStatus(jsonObject.optString("authStatus"));
            setCompanyId(jsonObject.optString("companyId"));
            // Stores the string form of the value, so a roles array such as ["a","b"] is kept as
            // its JSON text rather than as a list, and an absent key stores "".
            setRoles(jsonObject.optString("roles"));
        } catch (Throwable t) {
        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdCardPic() {
        return idCardPic;
    }

    public void setIdCardPic(String idCardPic) {
        this.idCardPic = idCardPic;
    }

    public String getNameCardPic() {
        return nameCardPic;
    }

    public void setNameCardPic(String nameCardPic) {
        this.nameCardPic = nameCardPic;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyTelephone() {
        return companyTelephone;
    }

    public void setCompanyTelephone(String companyTelephone) {
        this.companyTelephone = companyTelephone;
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

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isQualification() {
        return qualification;
    }

    public void setQualification(boolean qualification) {
        this.qualification = qualification;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getSeekerReportedNumber() {
        return seekerReportedNumber;
    }

    public void setSeekerReportedNumber(long seekerReportedNumber) {
        this.seekerReportedNumber = seekerReportedNumber;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Object getRoles() {
        return roles;
    }

    public void setRoles(Object roles) {
        this.roles = roles;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, one byte and one long in a fixed order that the Parcel constructor mirrors;
     * flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeString(authType);
        dest.writeString(idCard);
        dest.writeString(userName);
        dest.writeString(nickname);
        dest.writeString(idCardPic);
        dest.writeString(nameCardPic);
        dest.writeString(avatar);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(companyShortName);
        dest.writeString(companyAddress);
        dest.writeString(companyTelephone);
        dest.writeString(qualificationPath);
        dest.writeString(businessLicencePath);
        dest.writeString(authStatus);
        // Encodes the boolean as 1 or 0 so the reader can decode it with readByte.
        dest.writeByte((byte) (qualification ? 1 : 0));
        dest.writeString(userId);
        dest.writeLong(seekerReportedNumber);
        dest.writeString(companyId);
    }
}
