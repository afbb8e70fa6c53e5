/*
 * Describes one binding entry with a name, type and status, built from JSON or from a Parcel, and
 * turns its type into a bound or not-bound label. parse prints any error and carries on with the
 * defaults.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WxBindModel implements Parcelable {

    //未绑定
    public static final int BIND_NO_WX = 1;
    // 已绑定
    public static final int BIND_WX = 2;

    private String name;
    private int type;
    private int status;

    public WxBindModel() {
    }

    public WxBindModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Reads name, type and status in the same order writeToParcel writes them.
     */
    protected WxBindModel(Parcel in) {
        name = in.readString();
        type = in.readInt();
        status = in.readInt();
    }

    /**
     * Missing keys give "" for name and 0 for type and status; an error is printed and swallowed,
     * so the constructor never throws.
     */
    private void parse(JSONObject jsonObject) {
        try {
            setName(jsonObject.optString("name"));
            setType(jsonObject.optInt("type"));
            setStatus(jsonObject.optInt("status"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static final Creator<WxBindModel> CREATOR = new Creator<WxBindModel>() {
        @Override
        public WxBindModel createFromParcel(Parcel in) {
            return new WxBindModel(in);
        }

        @Override
        public WxBindModel[] newArray(int size) {
            return new WxBindModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Decides from type, not status: type 2 gives the bound label, while type 1, 0 or any other
     * value gives the not-bound label.
     */
    public String getStatusData() {
        if (getType() == BIND_NO_WX) {
            return "未绑定";
        } else if (getType() == BIND_WX) {
            return "已绑定";
        }
        return "未绑定";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, which reads name, type, status.
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(status);
    }
}
