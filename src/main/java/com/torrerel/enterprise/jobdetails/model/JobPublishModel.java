/*
 * Holds a published job's poster and company data parsed from JSON and carries it between Android
 * components as a Parcelable. Both JSON constructors go through parse; the Gson variant first
 * prints the object as text and reparses it with org.json. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with the tag list written as a typed list
 * of TagPublishModel. getIsPay scans the tag list for one fixed tag id.
 */
package com.torrerel.enterprise.jobdetails.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布招聘激励模型
 */
public class JobPublishModel implements Parcelable {
    private String jobId;
    private String companyId;
    private String userName;
    private String userAvatar;
    private String userId;
    private boolean qualification;
    private int status;
    private long seekerReportedNumber;
    /**
     * Starts empty so that parse can append to it; unparceling replaces it with the list read from
     * the parcel.
     */
    private ArrayList<TagPublishModel> tagList = new ArrayList<TagPublishModel>();
    private int businessLevel;
    private String companyName;


    public JobPublishModel() {
    }

    /**
     * Throws if JSONObject cannot read the Gson text; once parsing starts, parse swallows its own
     * errors.
     */
    public JobPublishModel(JsonObject object )throws Exception{
        parse(new JSONObject(object.toString()));
    }

    /**
     * A null object leaves every field at its default, because the resulting exception is caught
     * inside parse.
     */
    public JobPublishModel(JSONObject object ){
        parse(object);
    }

    public ArrayList<TagPublishModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<TagPublishModel> tagList) {
        this.tagList = tagList;
    }

    public int getBusinessLevel() {
        return businessLevel;
    }

    public void setBusinessLevel(int businessLevel) {
        this.businessLevel = businessLevel;
    }

    /**
     * Missing keys give an empty string, false or 0 instead of an error; tags are appended, so
     * calling parse twice on one instance adds the tags a second time.
     */
    public void parse(JSONObject object ){

        // Any error stops parsing at that point and is ignored, so the fields after it keep their
        // earlier values.
        try {

            setJobId(object.optString("jobId"));
            setCompanyId(object.optString("companyId"));
            setUserName(object.optString("userName"));
            setUserAvatar(object.optString("userAvatar"));
            setUserId(object.optString("userId"));
            setQualification(object.optBoolean("qualification"));
            setStatus(object.optInt("status"));
            setSeekerReportedNumber(object.optLong("seekerReportedNumber"));
            setBusinessLevel(object.optInt("businessLevel"));
            setCompanyName(object.optString("companyName"));

            JSONArray array = object.optJSONArray("tag");

            if(array!=null){
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is passed on to the TagPublishModel constructor.
                    TagPublishModel tempModle = new TagPublishModel(array.optJSONObject(i));
                    tagList.add(tempModle);
                }
            }


        } catch (Throwable e) {

        }

    }


    /**
     * Returns true as soon as one tag has the id 2216, and false for an empty tag list.
     */
    public boolean getIsPay(){

        boolean isPay = false;

        if(getTagList()!=null&&getTagList().size()!=0){
            for (int i = 0; i < getTagList().size(); i++) {

                TagPublishModel tagModle = getTagList().get(i);

                if(tagModle.getId()==2216L){
                    return true;
                }

            }
        }

        return isPay;

    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isQualification() {
        return qualification;
    }

    public void setQualification(boolean qualification) {
        this.qualification = qualification;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSeekerReportedNumber() {
        return seekerReportedNumber;
    }

    public void setSeekerReportedNumber(long seekerReportedNumber) {
        this.seekerReportedNumber = seekerReportedNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: businessLevel comes before
        // tagList, and companyName is last.
        dest.writeString(this.jobId);
        dest.writeString(this.companyId);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        dest.writeString(this.userId);
        // The boolean goes as one byte, 1 for true and 0 for false.
        dest.writeByte(this.qualification ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeLong(this.seekerReportedNumber);
        dest.writeInt(this.businessLevel);
        dest.writeTypedList(this.tagList);
        dest.writeString(this.companyName);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; createTypedArrayList builds a new
     * list through TagPublishModel's CREATOR.
     */
    protected JobPublishModel(Parcel in) {
        this.jobId = in.readString();
        this.companyId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.userId = in.readString();
        this.qualification = in.readByte() != 0;
        this.status = in.readInt();
        this.seekerReportedNumber = in.readLong();
        this.businessLevel = in.readInt();
        this.tagList = in.createTypedArrayList(TagPublishModel.CREATOR);
        this.companyName = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * from a parcel.
     */
    public static final Creator<JobPublishModel> CREATOR = new Creator<JobPublishModel>() {
        @Override
        public JobPublishModel createFromParcel(Parcel source) {
            return new JobPublishModel(source);
        }

        @Override
        public JobPublishModel[] newArray(int size) {
            return new JobPublishModel[size];
        }
    };
}
