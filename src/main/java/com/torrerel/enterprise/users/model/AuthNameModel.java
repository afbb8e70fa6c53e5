package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A company found by name in the authentication search: its id, name, authentication status
 * (0 pending, 1 passed) and the name of its administrator. A missing key gives "" or 0.
 */
public class AuthNameModel implements Parcelable {

    private String id;
    private String name;
    private int status;
    private String userName;

    public AuthNameModel(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        name = json.optString("name");
        status = json.optInt("status");
        userName = json.optString("userName");
    }

    protected AuthNameModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        status = in.readInt();
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthNameModel> CREATOR = new Creator<AuthNameModel>() {
        @Override
        public AuthNameModel createFromParcel(Parcel in) {
            return new AuthNameModel(in);
        }

        @Override
        public AuthNameModel[] newArray(int size) {
            return new AuthNameModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }
}
