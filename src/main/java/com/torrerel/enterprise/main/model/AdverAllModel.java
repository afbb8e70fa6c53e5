/*
 * Parcelable pair of advertisement entities, one for the left slot and one for the right.
 */
package com.torrerel.enterprise.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.users.model.AdverEntityModel;

public class AdverAllModel implements Parcelable {

    public AdverEntityModel leftModel;
    public AdverEntityModel rightModel;

    public AdverAllModel() {
    }

    /**
     * Reads left, then right, the same order writeToParcel writes them; swapping either side would
     * hand each slot the other's data. A null entity written there comes back as null.
     */
    protected AdverAllModel(Parcel in) {
        leftModel = in.readParcelable(AdverEntityModel.class.getClassLoader());
        rightModel = in.readParcelable(AdverEntityModel.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(leftModel, flags);
        dest.writeParcelable(rightModel, flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdverAllModel> CREATOR = new Creator<AdverAllModel>() {
        @Override
        public AdverAllModel createFromParcel(Parcel in) {
            return new AdverAllModel(in);
        }

        @Override
        public AdverAllModel[] newArray(int size) {
            return new AdverAllModel[size];
        }
    };
}
