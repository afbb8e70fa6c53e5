/*
 * Holds one user's ownership flag, gender, name, id and age, filled either from a JSON object or
 * from a Parcel so it can be passed between Android components. The JSON constructor runs parse,
 * which reads each text field through optString so that absent keys become empty strings. The
 * Parcel constructor reads fields back in exactly the order writeToParcel writes them.
 */
package com.torrerel.enterprise.manage.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ApplymentUserModel implements Parcelable {

    public boolean isOwn;

    /**
     * 用户性别
     */
    public String userGender;

    public String userName;

    public String userId;
    public String userAge;

    public ApplymentUserModel() {
    }

    public ApplymentUserModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Checks isNull first, so a key that is missing or holds JSON null both yield "" rather than
     * the text "null"; a null jsonObject throws.
     */
    public static String optString(JSONObject jsonObject, String key) {
        if (jsonObject.isNull(key))
            return "";
        return jsonObject.optString(key, "");
    }

    protected ApplymentUserModel(Parcel in) {
        // Must read in the same order writeToParcel writes; the boolean travels as one byte, 1 for
        // true and 0 for false.
        isOwn = in.readByte() != 0;
        userGender = in.readString();
        userName = in.readString();
        userId = in.readString();
        userAge = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOwn ? 1 : 0));
        dest.writeString(userGender);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(userAge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplymentUserModel> CREATOR = new Creator<ApplymentUserModel>() {
        @Override
        public ApplymentUserModel createFromParcel(Parcel in) {
            return new ApplymentUserModel(in);
        }

        @Override
        public ApplymentUserModel[] newArray(int size) {
            return new ApplymentUserModel[size];
        }
    };

    private void parse(JSONObject jsonObject) {
        try {
            // optBoolean leaves isOwn false when the key is absent.
            isOwn = jsonObject.optBoolean("isOwn");
            userGender = optString(jsonObject,"userGender");
            userName = optString(jsonObject,"userName");
            userId = optString(jsonObject,"userId");
            userAge = optString(jsonObject,"userAge");

        } catch (Throwable ignored) {

        }
    }
}
