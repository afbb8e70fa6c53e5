/*
 * Holds one company's id, name, short name, numeric status and tag list, built either from a JSON
 * object or from an Android Parcel. The JSON constructor delegates to parse, which reads each
 * field with lenient opt lookups, so missing keys give empty strings or zero instead of
 * exceptions. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order (id, name, shortName, status, tags), because a Parcel carries no field names.
 */
package com.torrerel.enterprise.postmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyModel implements Parcelable {

    private String id;

    private String name;

    private String shortName;


    private int status;

    ArrayList<TagModel> companyTagList = new ArrayList<>();

    public CompanyModel() {
    }

    protected CompanyModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        shortName = in.readString();
        status = in.readInt();
        // createTypedArrayList builds a new list that replaces the empty list set by the field
        // initializer.
        companyTagList = in.createTypedArrayList(TagModel.CREATOR);
    }

    public static final Creator<CompanyModel> CREATOR = new Creator<CompanyModel>() {
        @Override
        public CompanyModel createFromParcel(Parcel in) {
            return new CompanyModel(in);
        }

        @Override
        public CompanyModel[] newArray(int size) {
            return new CompanyModel[size];
        }
    };

    public CompanyModel(JSONObject json) {
        this.parse(json);
    }

    /**
     * An explicit JSON null would come back from optString as the text null, so a null or absent
     * key is turned into an empty string here first.
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    private void parse(JSONObject json) {
        try {
            setId(json.optString("id"));
            setName(json.optString("name"));
            setShortName(optString(json, "shortName"));
             setStatus(json.optInt("status"));
                // A missing or non-array tag value leaves companyTagList as it was. Each element
                // is appended to the existing list rather than replacing it, and a non-object
                // element passes null to the TagModel constructor.
                JSONArray taArr = json.optJSONArray("tag");
                if(taArr != null){
                    for(int i = 0; i < taArr.length(); i++) {
                        TagModel tag = new TagModel(taArr.optJSONObject(i));
                        companyTagList.add(tag);
                    }
                }
        }catch (Throwable throwable){

        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The stored short name is passed through FormatUtils.ellipsize with a limit of 15, so this
     * getter can differ from the value stored. writeToParcel still writes the raw field.
     */
    public String getShortName() {
        return FormatUtils.ellipsize(15, shortName);
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public ArrayList<TagModel> getCompanyTagList() {
        return companyTagList;
    }

    public void setCompanyTagList(ArrayList<TagModel> companyTagList) {
        this.companyTagList = companyTagList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeInt(status);
        dest.writeTypedList(companyTagList);
    }
}
