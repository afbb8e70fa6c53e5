/*
 * Holds one detailed resume, built either empty or from a JSONObject, plus getters that turn
 * fields into display fragments with "|" prefixes or trailing spaces. The JSON constructor reads
 * keys in a fixed order inside one try block. A failure therefore stops the remaining assignments,
 * while earlier fields keep their values. The static optString helper maps missing or JSON-null
 * keys to an empty string, which the getters test with TextUtils.isEmpty.
 */
package com.torrerel.enterprise.resume.model;

import android.text.TextUtils;

import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.postmanage.model.TagModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeModel {

    public String id;// 简历id
    public String gender;//    性别
    public int browseNumber;// 被浏览次数
    public int applymentNumber;// 被应聘次数
    public int age;
    public String language;//    语言
    public String userName;//    姓名
    public String incumbentWork;//    职位
    public String passportStatus; //是否有护照
    public String educationLevel;
    public String skill;
    public String comment;
    public String contactPhone;
    public String goabroadExperience;
    public long createTime; //创建时间
    public String location;
    public String residenceAddress;
    public String presentAddress;
    public String profilePhoto;
    public String recommendFrom;
    public List<PostListModel> postList;
    public long lastActiveAt;

    public ArrayList<TagModel> tagModels;

    public boolean isBrowse;

    public ResumeModel() {
    }

    public ResumeModel(JSONObject jsonObject) {
        try {
            // id is read with the plain JSONObject.optString, not with the helper used for the
            // other string fields.
            id = jsonObject.optString("id");
            gender = optString(jsonObject, "gender");
            browseNumber = jsonObject.optInt("browseNumber", 0);
            applymentNumber = jsonObject.optInt("applymentNumber", 0);
            age = jsonObject.optInt("age", 0);
            language = optString(jsonObject, "language");
            userName = optString(jsonObject, "userName");
            incumbentWork = optString(jsonObject, "incumbentWork");
            passportStatus = optString(jsonObject, "passportStatus");
            educationLevel = optString(jsonObject, "educationLevel");
            skill = optString(jsonObject, "skill");
            comment = optString(jsonObject, "comment");
            contactPhone = optString(jsonObject, "contactPhone");
            goabroadExperience = optString(jsonObject, "goabroadExperience");
            createTime = jsonObject.optLong("createTime", 0L);
            location = optString(jsonObject, "location");
            residenceAddress = optString(jsonObject, "residenceAddress");
            presentAddress = optString(jsonObject, "presentAddress");
            profilePhoto = optString(jsonObject, "profilePhoto");
            recommendFrom = optString(jsonObject, "recommendFrom");
            // lastActiveAt, isBrowse and postList use throwing getters. If any of them is missing,
            // the remaining fields, including tagModels, keep their defaults.
            lastActiveAt = jsonObject.getLong("lastActiveAt");
            isBrowse = jsonObject.getBoolean("isBrowse");
            // The array is turned back into a JSON string so that GsonUtils can map it to
            // PostListModel objects.
            postList = GsonUtils.parseJsonArrayWithGson(jsonObject.getJSONArray("postList").toString(), PostListModel.class);
            JSONArray tagArr = jsonObject.optJSONArray("resumeTag");
            // resumeTag is optional. Without it, tagModels stays null, which getTagString reports
            // as an empty string.
            if (tagArr != null) {
                tagModels = new ArrayList<>();
                for (int i = 0; i < tagArr.length(); i++) {
                    tagModels.add(new TagModel(tagArr.optJSONObject(i)));
                }
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * For example, {"a":null} and {} both give "" for "a", while {"a":5} gives "5".
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        } else {
            return json.optString(key,null);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only by id, and only against other ResumeModel instances.
        return obj instanceof ResumeModel && ((ResumeModel) obj).id.equals(this.id);
    }

    public String getGoabroadExperienceText() {
        if (TextUtils.isEmpty(goabroadExperience)) return "";
        // Only the exact value "有" counts as experience, and any other non-empty value reads as
        // none. The two trailing spaces separate this text from the next fragment.
        if (goabroadExperience.equals("有")) return "有出国经验  ";
        return "无出国经验  ";
    }

    public String getPassportStatusText() {
        if (TextUtils.isEmpty(passportStatus)) return "";
        switch (passportStatus) {
            case "有":
                return "有护照  ";
            case "无":
                return "无护照  ";
            default:
                // Any non-empty value other than 有 or 无 is shown as expired, and this label has no
                // trailing spaces.
                return "过期护照";
        }
    }

    public String getAddress() {
        if (TextUtils.isEmpty(residenceAddress)) return "";
        // The "|" prefix lets callers append the result directly. For example, residenceAddress 北京
        // gives "|北京", and an empty field adds nothing.
        return "|" + residenceAddress;
    }

    public String geteducationLevel() {
        if (TextUtils.isEmpty(educationLevel)) return "";
        return "|" + educationLevel;
    }

    public String getTagString() {
        // Names are joined with " | ", with no separator after the last one. Tags A, B and C give
        // "A | B | C", and an empty list gives "".
        StringBuilder tagStr = new StringBuilder();
        if (tagModels == null) {
            return "";
        } else {
            int size = tagModels.size();
            for (int i = 0; i < size; i++) {
                tagStr.append(tagModels.get(i).getName());
                if (i + 1 < size) {
                    tagStr.append(" | ");
                }
            }
        }
        return tagStr.toString();
    }
}
