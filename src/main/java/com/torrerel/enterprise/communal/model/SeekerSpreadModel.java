/*
 * Data holder for one red-packet spread entry tied to a job, with an average price, a share count
 * and an end time. parse fills it from JSON, or the Parcel constructor fills it from a Parcel.
 * writeToParcel writes the same eleven fields in the order the Parcel constructor reads them.
 */
package com.torrerel.enterprise.communal.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 领取红包列表
 */
public class SeekerSpreadModel implements Parcelable {

    private String id;//ID
    private long createTime;//创建时间
    private long modifyTime;//修改时间
    private String redPackedId;//红包ID
    private double priceAvg;
    private String jobId;//职位ID
    private String jobName;//职位名称
    private String jobUserId;
    private int status;//状态
    private int shareNumber;
    private long endTime;//过期时间

    /**
     * Leaves strings null and numbers 0 until the setters fill them.
     */
    public SeekerSpreadModel() {
    }

    public SeekerSpreadModel(JSONObject jo) {
        parse(jo);
    }

    /**
     * The order here mirrors writeToParcel field by field, including the double for priceAvg read
     * between redPackedId and jobId. A new field must be added at the same spot on both sides.
     */
    protected SeekerSpreadModel(Parcel in) {
        id = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        redPackedId = in.readString();
        priceAvg = in.readDouble();
        jobId = in.readString();
        jobName = in.readString();
        jobUserId = in.readString();
        status = in.readInt();
        shareNumber = in.readInt();
        endTime = in.readLong();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<SeekerSpreadModel> CREATOR = new Creator<SeekerSpreadModel>() {
        @Override
        public SeekerSpreadModel createFromParcel(Parcel in) {
            return new SeekerSpreadModel(in);
        }

        @Override
        public SeekerSpreadModel[] newArray(int size) {
            return new SeekerSpreadModel[size];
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
        parcel.writeString(redPackedId);
        parcel.writeDouble(priceAvg);
        parcel.writeString(jobId);
        parcel.writeString(jobName);
        parcel.writeString(jobUserId);
        parcel.writeInt(status);
        parcel.writeInt(shareNumber);
        parcel.writeLong(endTime);
    }

    /**
     * After parsing, no string field is null, since optString falls back to empty text. Fields may
     * be set here in any order, unlike the Parcel order. A null jo throws inside the try and is
     * swallowed, leaving the fields at null or 0.
     */
    private void parse(JSONObject jo) {
        try {
            setId(jo.optString("id", ""));
            setCreateTime(jo.optLong("createTime"));
            setModifyTime(jo.optLong("modifyTime"));
            setJobId(jo.optString("jobId", ""));
            // optLong without a default gives 0 when endTime is missing or not numeric.
            setEndTime(jo.optLong("endTime"));
            setJobName(jo.optString("jobName", ""));
            setShareNumber(jo.optInt("shareNumber", 0));
            setStatus(jo.optInt("status", 0));
            setJobUserId(jo.optString("jobUserId", ""));
            setRedPackedId(jo.optString("redPackedId", ""));
            // optDouble with 0 turns a missing or non-numeric priceAvg into 0.0.
            setPriceAvg(jo.optDouble("priceAvg", 0));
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

    public String getRedPackedId() {
        return redPackedId;
    }

    public void setRedPackedId(String redPackedId) {
        this.redPackedId = redPackedId;
    }

    public double getPriceAvg() {
        return priceAvg;
    }

    public void setPriceAvg(double priceAvg) {
        this.priceAvg = priceAvg;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobUserId() {
        return jobUserId;
    }

    public void setJobUserId(String jobUserId) {
        this.jobUserId = jobUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
