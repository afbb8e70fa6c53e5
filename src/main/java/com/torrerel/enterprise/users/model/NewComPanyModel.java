/*
 * Pairs a user and a company. The JSON constructor turns the "user" and "company" sub-objects back
 * into text and hands each to GsonUtils.parseJsonWithGson with its target class.
 */
package com.torrerel.enterprise.users.model;

import com.google.gson.annotations.SerializedName;
import com.torrerel.commonbase.util.gson.GsonUtils;

import org.json.JSONObject;

public class NewComPanyModel {
    @SerializedName("user")
    public NewUserModel newUserModel;
    @SerializedName("company")
    public CompanyModel companyModel;

    public NewComPanyModel() {
    }

    public NewComPanyModel(JSONObject object) {
        newUserModel = GsonUtils.parseJsonWithGson(object.optJSONObject("user").toString(), NewUserModel.class);
        companyModel = GsonUtils.parseJsonWithGson(object.optJSONObject("company").toString(), CompanyModel.class);
    }
}
