/*
 * Shared source of option lists for resume forms. One lazily created instance holds parallel key
 * and label lists for gender, education level, language type and language level. getData fills
 * these lists from the user info request, and until it succeeds each getter for those four falls
 * back to a string-array resource. The other getters always read fixed resources and return a new
 * list on each call. getLanguangeValue joins the language labels and keys into ResumeTagModel
 * objects with numeric ids.
 */
package com.torrerel.enterprise.users.model;

import android.content.Context;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.users.request.GetUserInfoRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历Model
 */

public class ResumeModel {
    /**
     * The first getInstance call creates this instance, and every later call returns it, so all
     * callers share the same lists.
     */
    private static ResumeModel mInstance;
    private String name;
    /**
     * Each key list pairs with its label list by index: sexKey.get(i) is the server "k" for the
     * label sexValues.get(i). The getters return these public lists themselves, so a caller that
     * edits a returned list changes the shared state.
     */
    public ArrayList<String> sexKey=new ArrayList<>();
    public ArrayList<String> sexValues=new ArrayList<>();
    public ArrayList<String> educationLevelkey=new ArrayList<>();
    public ArrayList<String> educationLevelValues=new ArrayList<>();
    public ArrayList<String> languageTypekey=new ArrayList<>();
    public ArrayList<String> languageTypevalues=new ArrayList<>();
    public ArrayList<String> languageLevelkey=new ArrayList<>();
    public ArrayList<String> languageLevelValues=new ArrayList<>();
    /**
     * 简历本地籍贯
     */
    public final static int RESUME_NATIVE_PLAVE_TYPE = 0x03;
    /**
     * 简历本地所在地
     */
    public final static int RESUME_NOW_CITY_TYPE = 0x04;
    /**
     * 发布职位城市
     */
    public final static int PUBLISH_POST_CITY_TYPE = 0x05;

    /**
     * Captured once, when the instance is built, from ZcqApplication.instance(), and used for
     * every resource lookup below.
     */
    private Context context = ZcqApplication.instance();

    public static ResumeModel getInstance() {
        if (mInstance == null) {
            mInstance = new ResumeModel();
        }
        return mInstance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 所有性别
     */
    public ArrayList<String> getSexAll() {
        // This getter tests the label list and returns labels, while getSexAllVALUE tests the key
        // list. getData fills both together, so after a successful response both return server
        // data, and before it they return R.array.resume_sex and R.array.resume_sex_values. The
        // fallback builds a fresh list on each call, so changes to it are not kept.
        if (sexValues.size() == 0) {
            String[] resume_sex = context.getResources().getStringArray(R.array.resume_sex);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resume_sex);
            return arrayList;
        } else {
            return sexValues;
        }
    }
    public ArrayList<String> getSexAllVALUE() {
        // Returns keys; the index of a label chosen from getSexAll selects its key here.
        if (sexKey.size() == 0) {
            String[] resume_sex = context.getResources().getStringArray(R.array.resume_sex_values);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resume_sex);
            return arrayList;
        } else {
            return sexKey;
        }
    }

    /**
     * 所有教育水平
     */
    public ArrayList<String> getEducationAll() {
        // Same pattern as gender: server labels when present, otherwise R.array.resume_education.
        if (educationLevelValues.size() == 0) {
            String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_education);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resumeEduactions);
            return arrayList;
        } else {
            return educationLevelValues;
        }
    }
    /**
     * 所有教育水平
     */
    public ArrayList<String> getEducationAllValues() {
        if (educationLevelkey.size() == 0) {
            String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_education_values);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resumeEduactions);
            return arrayList;
        } else {
            return educationLevelkey;
        }
    }

    /**
     * 外语能力
     */
    public ArrayList<String> getLanaguageAll() {
        // Language type labels; while the server list is empty, they come from
        // R.array.resume_lanaguage.
        if (languageTypevalues.size() == 0) {
            String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_lanaguage);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resumeEduactions);
            return arrayList;
        } else {
            return languageTypevalues;
        }
    }
    public ArrayList<String> getLanaguageAllValues() {
        if (languageTypekey.size() == 0) {
            String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_lanaguage_values);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resumeEduactions);
            return arrayList;
        } else {
            return languageTypekey;
        }
    }
    /**
     * 外语水平能力
     */
    public ArrayList<String> getLanaguageProAll() {
        // Language level labels; they pair by index with getLanaguageProAllValues, falling back to
        // R.array.resume_lanaguage_pro.
        if (languageLevelValues.size() == 0) {
            String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_lanaguage_pro);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resumeEduactions);
            return arrayList;
        } else {
            return languageLevelValues;
        }
    }
    /**
     * 外语水平能力
     */
    public ArrayList<String> getLanaguageProAllValues() {
        if (languageLevelkey.size() == 0) {
            String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_lanaguage_pro_values);
            ArrayList<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, resumeEduactions);
            return arrayList;
        } else {
            return languageLevelkey;
        }
    }

    /**
     * 身高
     */
    public ArrayList<String> getHeighAll() {
        // No server data overrides this or the passport, abroad, visa and time lists; each call
        // builds a new ArrayList from the string array.
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_heigh);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }

    /**
     * 出国经历
     */
    public ArrayList<String> getAbroadAll() {
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_abroad);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }

    /**
     * 签证
     */
    public ArrayList<String> getIsVisaAll() {
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_visa);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }

    /**
     * 签证
     */
    public ArrayList<String> getVisaAllVaules() {
        // Keys for getIsVisaAll, matched by index; both lists are read only from resources.
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_visa_vaules);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }
    /**
     * 出国经历
     */
    public ArrayList<String> getAbroadAllVaules() {
        // Keys for getAbroadAll, matched by index.
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_abroad_vaules);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }

    /**
     * 护照
     */
    public ArrayList<String> getPassportAll() {
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_passport);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }

    /**
     * 工时
     */
    public ArrayList<String> getTimeAll() {
        String[] resumeEduactions = context.getResources().getStringArray(R.array.resume_time);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeEduactions);
        return arrayList;
    }
    /**
     * Sends the user info request and, on code 200, replaces the contents of the lists with the
     * server pairs.
     */
    public void getData(){
        // The lists change only inside parseJson and only when mCode is 200 after super.parseJson.
        // Any other code, or the onError path, leaves the previous contents in place.
        GetUserInfoRequest mGetUserInfoRequest = new GetUserInfoRequest();
        ZcqApplication.instance().getNetUtil().request(mGetUserInfoRequest, new ApiCallback() {
            @Override
            public void updateUI(String errMsg, boolean success) {
                super.updateUI(errMsg, success);
                switch (mCode) {
                }
            }

            @Override
            public void parseJson(JSONObject object, boolean success) throws Exception {
                super.parseJson(object, success);
                if (mCode == 200) {
                    JSONObject data=object.optJSONObject("data");
                    // All eight lists are cleared before refilling, so a repeated successful call
                    // replaces entries instead of appending duplicates. Each key list and its
                    // label list are cleared and filled together, which keeps their indexes
                    // aligned.
                    sexKey.clear();
                    sexValues.clear();
                    educationLevelkey.clear();
                    educationLevelValues.clear();
                    languageTypekey.clear();
                    languageTypevalues.clear();
                    languageLevelkey.clear();
                    languageLevelValues.clear();
                    /**
                     * 性别
                     */
                  JSONArray sexArray=  data.optJSONArray("Gender");
                    for (int i = 0; i < sexArray.length(); i++) {
                        JSONObject obj=sexArray.optJSONObject(i);
                        String k=obj.optString("k");
                        // Entries whose key is "NOREQUIREMENT" are left out of both gender lists.
                        // For keys A, NOREQUIREMENT and B, the lists become keys [A, B] with their
                        // two labels at indexes 0 and 1.
                        if (!k.equals("NOREQUIREMENT")){
                            sexKey.add(obj.optString("k"));
                            sexValues.add(obj.optString("v"));
                        }
                    }
                    /**
                     * 最高学历
                     */
                    JSONArray educationLevel=  data.optJSONArray("EducationLevel");
                    // Unlike gender, every entry is kept here and in the two language lists, with
                    // no key filtered out.
                    for (int i = 0; i < educationLevel.length(); i++) {
                        JSONObject obj=educationLevel.optJSONObject(i);
                        educationLevelkey.add(obj.optString("k"));
                        educationLevelValues.add(obj.optString("v"));
                    }
                    /**
                     * 外语语种
                     */
                    JSONArray languageType=  data.optJSONArray("LanguageType");
                    for (int i = 0; i < languageType.length(); i++) {
                        JSONObject obj=languageType.optJSONObject(i);
                        languageTypekey.add(obj.optString("k"));
                        languageTypevalues.add(obj.optString("v"));
                    }

                    /**
                     * 外语水平
                     */
                    JSONArray languageLevel=  data.optJSONArray("LanguageLevel");
                    for (int i = 0; i < languageLevel.length(); i++) {
                        JSONObject obj=languageLevel.optJSONObject(i);
                        languageLevelkey.add(obj.optString("k"));
                        languageLevelValues.add(obj.optString("v"));
                    }

                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });

    }

    /**
     * 简历单选的TextView
     */
    public ArrayList<String> getResumeTextView() {
        // Fixed labels from R.array.resumeText, as a new list on each call.
        String[] resumeTextView = context.getResources().getStringArray(R.array.resumeText);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeTextView);
        return arrayList;
    }
    /**
     * 外语能力
     */
    public ArrayList<ResumeTagModel> getLanguangeValue() {
        // Labels and keys are paired by index. The key list needs at least as many entries as the
        // label list, and each key must parse as a long; otherwise get or Long.parseLong throws.
        // For labels [x, y] and keys ["1", "2"], the result is tags (1, x) and (2, y).
        ArrayList<String> arrayList=getLanaguageAll();
        ArrayList<String> valueList=getLanaguageAllValues();
        ArrayList<ResumeTagModel> tagModels=new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            ResumeTagModel resumeTagModel=new ResumeTagModel();
            resumeTagModel.setId(Long.parseLong(valueList.get(i)));
            resumeTagModel.setName(arrayList.get(i));
            tagModels.add(resumeTagModel);
        }
        return tagModels;
    }
    /**
     * 添加附件Tangel
     */
    public ArrayList<String> getResumeLan() {
        String[] resumeTextView = context.getResources().getStringArray(R.array.resume_Lan);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeTextView);
        return arrayList;
    }
    /**
     * 添加附件Tangel
     */
    public ArrayList<String> getResumeLanValues() {
        // Keys for getResumeLan, matched by index; like the labels, they are read only from
        // resources.
        String[] resumeTextView = context.getResources().getStringArray(R.array.resume_Lan_vaules);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, resumeTextView);
        return arrayList;
    }
}
