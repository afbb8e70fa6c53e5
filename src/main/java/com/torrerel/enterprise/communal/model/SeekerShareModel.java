/*
 * Data holder for one share-receipt record. It is built either from a JSON object or from a
 * Parcel, and written back to a Parcel so it can pass between Android components. parase fills
 * every field through its setter, defaulting strings to empty text and numbers to zero. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.torrerel.enterprise.communal.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 领取情况
 */
public class SeekerShareModel implements Parcelable {
    /**
     * The status codes start at 1, so a record whose JSON lacks status keeps 0 and matches neither
     * constant.
     */
    public static final int STATUS_NO_RED = 0x0001;//未领取
    public static final int STATUS_RED = 0x0002;//已领取

    private String id;//ID
    private long createTime;//创建时间
    private long modifyTime;//修改时间
    private String jobId;//职位ID
    private String spreadId;//传播ID
    private String userId;//分享人
    private int type;//类型
    private String receivedId;
    private int status;//状态
    private String redPackedId;//红包

    /**
     * Leaves strings null and numbers 0 until the setters fill them.
     */
    public SeekerShareModel() {
    }

    public SeekerShareModel(JSONObject jo) {
        parase(jo);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Here redPackedId comes before
     * status, unlike in the field declarations, and reordering only one side would mix up the
     * values.
     */
    protected SeekerShareModel(Parcel in) {
        id = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        jobId = in.readString();
        spreadId = in.readString();
        userId = in.readString();
        type = in.readInt();
        receivedId = in.readString();
        redPackedId = in.readString();
        status = in.readInt();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<SeekerShareModel> CREATOR = new Creator<SeekerShareModel>() {
        @Override
        public SeekerShareModel createFromParcel(Parcel in) {
            return new SeekerShareModel(in);
        }

        @Override
        public SeekerShareModel[] newArray(int size) {
            return new SeekerShareModel[size];
        }
    };

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeLong(createTime);
        parcel.writeLong(modifyTime);
        parcel.writeString(jobId);
        parcel.writeString(spreadId);
        parcel.writeString(userId);
        parcel.writeInt(type);
        parcel.writeString(receivedId);
        parcel.writeString(redPackedId);
        parcel.writeInt(status);
    }

    /**
     * optString with an empty default, and optLong or optInt with 0, keep missing keys from
     * throwing. A null jo throws inside the try and is swallowed, leaving every field at null or
     * 0.
     */
    private void parase(JSONObject jo) {
        try {
            setId(jo.optString("id", ""));
            // optLong without a default gives 0 for a missing or non-numeric value.
            setCreateTime(jo.optLong("createTime"));
            setModifyTime(jo.optLong("modifyTime"));
            setJobId(jo.optString("jobId", ""));
            setSpreadId(jo.optString("spreadId", ""));
            setUserId(jo.optString("userId", ""));
            setReceivedId(jo.optString("receivedId", ""));
            setStatus(jo.optInt("status", 0));
            setType(jo.optInt("type", 0));
            setRedPackedId(jo.optString("redPackedId", ""));
        } catch (Throwable e) {
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getSpreadId() {
        return spreadId;
    }

    public void setSpreadId(String spreadId) {
        this.spreadId = spreadId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReceivedId() {
        return receivedId;
    }

    public void setReceivedId(String receivedId) {
        this.receivedId = receivedId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRedPackedId() {
        return redPackedId;
    }

    public void setRedPackedId(String redPackedId) {
        this.redPackedId = redPackedId;
    }
}
