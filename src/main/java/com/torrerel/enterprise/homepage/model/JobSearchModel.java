/*
 * Carries one job-search entry as an Android Parcelable so it can be passed between components. It
 * can be filled field by field from a stored SearchRealmModel, or rebuilt from a Parcel through
 * CREATOR, which calls the protected Parcel constructor. writeToParcel and that constructor must
 * handle the same twelve fields in the same order and with the same types, so a new field has to
 * be added at the same position in both.
 */
package com.torrerel.enterprise.homepage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.homepage.realmodel.SearchRealmModel;

public class JobSearchModel implements Parcelable {
    public int salary;
    public String salaryName;
    private String countryId;
    private String countryName;
    private String companyLocationId;
    private String provinceName;
    private String words;
    private String postId;
    private String postName;
    private long mTime;
    private int businessLineId;
    private int count;

    public JobSearchModel() {
    }

    /**
     * Copies every search field from the stored model through its getters, leaving out its id and
     * mUserId; model must not be null because its getters are called without a check.
     */
    public JobSearchModel(SearchRealmModel model) {
        this.setSalary(model.getSalary());
        this.setSalaryName(model.getSalaryName());
        this.setCountryId(model.getCountryId());
        this.setCountryName(model.getCountryName());
        this.setCompanyLocationId(model.getCompanyLocationId());
        this.setProvinceName(model.getProvinceName());
        this.setWords(model.getWords());
        this.setPostId(model.getPostId());
        this.setPostName(model.getPostName());
        this.setmTime(model.getmTime());
        this.setBusinessLineId(model.getBusinessLineId());
        this.setCount(model.getCount());

    }

    /**
     * Write order is one int, eight strings, one long and then two ints; Parcel writes null
     * strings as null, and they are read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.salary);
        dest.writeString(this.salaryName);
        dest.writeString(this.countryId);
        dest.writeString(this.countryName);
        dest.writeString(this.companyLocationId);
        dest.writeString(this.provinceName);
        dest.writeString(this.words);
        dest.writeString(this.postId);
        dest.writeString(this.postName);
        dest.writeLong(this.mTime);
        dest.writeInt(this.businessLineId);
        dest.writeInt(this.count);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A mismatch shifts every later field, and two
     * neighbouring strings such as countryId and countryName would swap their values without any
     * error.
     */
    protected JobSearchModel(Parcel in) {
        this.salary = in.readInt();
        this.salaryName = in.readString();
        this.countryId = in.readString();
        this.countryName = in.readString();
        this.companyLocationId = in.readString();
        this.provinceName = in.readString();
        this.words = in.readString();
        this.postId = in.readString();
        this.postName = in.readString();
        this.mTime = in.readLong();
        this.businessLineId = in.readInt();
        this.count = in.readInt();
    }

    public static final Creator<JobSearchModel> CREATOR = new Creator<JobSearchModel>() {
        @Override
        public JobSearchModel createFromParcel(Parcel source) {
            return new JobSearchModel(source);
        }

        @Override
        public JobSearchModel[] newArray(int size) {
            return new JobSearchModel[size];
        }
    };

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public String getSalaryName() {
        return salaryName;
    }

    public void setSalaryName(String salaryName) {
        this.salaryName = salaryName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    public int getBusinessLineId() {
        return businessLineId;
    }

    public void setBusinessLineId(int businessLineId) {
        this.businessLineId = businessLineId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
