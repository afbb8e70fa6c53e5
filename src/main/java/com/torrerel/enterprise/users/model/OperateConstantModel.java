/*
 * Operations configuration for the running platform. parse selects the sub-object keyed by
 * DensityUtils.getPlatformKey for the application, copies its description and deviceFamily, and
 * turns each entry of its "config" array into an OperateTagModel in configList. The whole object,
 * list included, can be sent through a Parcel. parse never sets version; only setVersion or a
 * Parcel read fills it.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营配置
 */
public class OperateConstantModel implements Parcelable {
    private String version;
    private String description;
    private String deviceFamily;

    public OperateConstantModel() {
    }

    public OperateConstantModel(JsonObject json) throws Exception {
        // Converts the Gson tree to text and parses it again with org.json; a JSONException from
        // that step propagates out of this constructor.
        parse(new JSONObject(json.toString()));
    }

    public OperateConstantModel(JSONObject json) {
        parse(json);
    }


    /**
     * Java runs this initializer before any constructor body, even though it appears after the
     * constructors, so parse and the Parcel constructor can add to it without a null check.
     */
    public ArrayList<OperateTagModel> configList = new ArrayList<>();

    private void parse(JSONObject json) {
        JSONObject platformObject = json.optJSONObject(DensityUtils.getPlatformKey(ZcqApplication.instance()));
        // If the platform key is absent, the strings stay null and configList stays empty.
        if (platformObject != null) {
            setDescription(platformObject.optString("description"));
            setDeviceFamily(platformObject.optString("deviceFamily"));
            JSONArray configArray = platformObject.optJSONArray("config");
            if(configArray==null){
                return;
            }
            for (int i = 0; i < configArray.length(); i++) {
                // An entry that is not a JSON object makes getJSONObject throw and is skipped, so
                // configList can be shorter than the array.
                try {
                    OperateTagModel tag = new OperateTagModel(configArray.getJSONObject(i));
                    configList.add(tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(version);
        parcel.writeString(description);
        parcel.writeString(deviceFamily);
        parcel.writeTypedList(configList);
    }

    public static final Creator<OperateConstantModel> CREATOR = new Creator<OperateConstantModel>() {
        @Override
        public OperateConstantModel createFromParcel(Parcel in) {
            return new OperateConstantModel(in);
        }

        @Override
        public OperateConstantModel[] newArray(int size) {
            return new OperateConstantModel[size];
        }
    };

    protected OperateConstantModel(Parcel in) {
        version = in.readString();
        description = in.readString();
        deviceFamily = in.readString();
        // Must stay the fourth read, matching writeTypedList after the three strings in
        // writeToParcel.
        in.readTypedList(configList, OperateTagModel.CREATOR);
    }
}
