/*
 * A Parcelable id-and-name pair, so it can be put into a Bundle or an Intent.
 */
package com.torrerel.enterprise.crm.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CrmAssignResumeModel implements Parcelable {

    public String id;//id
    public String name;//名字

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read by position, so the constructor below must read id and then name, in
        // this same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public CrmAssignResumeModel() {
    }

    protected CrmAssignResumeModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the object; newArray gives a
     * typed array of the requested size.
     */
    public static final Parcelable.Creator<CrmAssignResumeModel> CREATOR = new Parcelable.Creator<CrmAssignResumeModel>() {
        @Override
        public CrmAssignResumeModel createFromParcel(Parcel source) {
            return new CrmAssignResumeModel(source);
        }

        @Override
        public CrmAssignResumeModel[] newArray(int size) {
            return new CrmAssignResumeModel[size];
        }
    };
}
