/*
 * Holds one person's profile, parsed from a server JSON object and passed between Android
 * components as a Parcelable. The JSON constructors hand the object to parse. parse fills the
 * scalar fields and turns each tag array into a list of PostTagModel or LanguageTagModel objects,
 * plus parallel name and id string lists. The get...Id methods rebuild id maps from those tag
 * lists and, as a side effect, refresh the display strings that getWorkNameValues,
 * getVisaNameValues and getLanguaValues return. The Parcel constructor and writeToParcel must
 * handle every field in the same order.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendModel implements Parcelable {
    /**
     * Passport code that getPassportValues maps to an empty label.
     */
    public static final int ZERO = 0;

    // 性别
    public static final int GIRL = 1;

    /**
     * Gender codes matched by setSex and getSex; any other gender value gives an empty label.
     */
    public static final int BOY = 2;
    // 出国意愿
    public static final int ABOARD = 1;

    public static final int THINK_CHANCE = 2;

    /**
     * NO_THINK and NOT_KNOW share the value 3: getAboardStatus compares goabroadDate with
     * NO_THINK, while setSex and getSex compare gender with NOT_KNOW and map it to an empty
     * string.
     */
    public static final int NO_THINK = 3;

    public static final int NOT_KNOW = 3;


    public static final int STATE_YES = 1;

    // 拒绝
    public static final int STATE_NO = 2;

    // 删除
    public static final int STATE_DELETE = 3;

    public String name;
    public int gender;
    /**
     * Tag lists filled by parse, read by the get...Id methods and carried through the Parcel; each
     * starts empty, so parse only appends to them.
     */
    public  ArrayList<PostTagModel> postList = new ArrayList<>();
    public  ArrayList<PostTagModel> workCountryList = new ArrayList<>();
    public  ArrayList<LanguageTagModel> languageList =  new ArrayList<>();
    public  ArrayList<PostTagModel> visaList =  new ArrayList<>();
    public  ArrayList<PostTagModel> intentionCountry =  new ArrayList<>();
    /**
     * The JSON "rejectCountries" array is parsed into visaList, so this list is only filled
     * through the Parcel constructor.
     */
    public  ArrayList<PostTagModel> rejectCountriesList =  new ArrayList<>();
    public String birthday;
    public long residenceId;

    public String residenceAddress;

    public String id;

    // 位置
    public String presentAddress;
    public long presentId;

    /**
     * Holds either an age or, when 1000 or more, a year; getAgeValue and getAgeValues convert
     * between the two readings.
     */
    public int age;
    // 电话
    public String contactPhone;
    // 技能
    public String skill;
    // 语言
    public int languageOption;
    public int goabroadOption;
    // 学历
    public int educationLevel;
    // 护照
    public int passport;
    public String comment;
    public int status;
    public int seaType;
    public int category;
    public long createTime;
    public long modifyTime;
    public int goabroadDate;
    public int rejected;
    public boolean isBrowse;
    public String idCard;

    /**
     * Each name list is index-aligned with its id list and with the tag list it came from: parse
     * adds one entry to each per array element.
     */
    public ArrayList<String> aboardNameList=new ArrayList<>();
    public ArrayList<String> aboardIdList=new ArrayList<>();

    public ArrayList<String> visaNameList=new ArrayList<>();
    public ArrayList<String> visaIdList=new ArrayList<>();

    public ArrayList<String> intentionNameList=new ArrayList<>();
    public ArrayList<String> intentionIdList=new ArrayList<>();

    public ArrayList<String> mLanguageNameList=new ArrayList<>();
    public ArrayList<String> mLanguageIdList=new ArrayList<>();
    /**
     * mLanguageExtaList holds the proficiency labels looked up from exta, and mLanguageExtaIdList
     * holds the raw exta strings.
     */
    public ArrayList<String> mLanguageExtaList=new ArrayList<>();
    public ArrayList<String> mLanguageExtaIdList=new ArrayList<>();

    public ArrayList<String> mPostNameList=new ArrayList<>();
    public ArrayList<String> mPostIdList=new ArrayList<>();
    /**
     * These start empty and are only set by the matching get...Id method or restored from a
     * Parcel.
     */
    public String mPostName="";
    public String mWorkName="";
    public String mVisaName="";
    public String mIntentionName="";
    public String mLanguaName="";
    public String pdfUrl;//人才pdf地址
    public ArrayList<ResumeVideoSM> videos =  new ArrayList<>();
    /**
     * After parse this holds the label of the last language entry, or "" when that entry's exta is
     * empty; it stays null when there is no language array.
     */
    public String nametag;

    // 头像
    public String profilePhoto;
    // 完整的百分比
    public int completePercent;
    // 期望工资 低级
    public long expectSalary;
    // 期望工资高级
    public long expectSalaryHigh;

    public String userId;
    /**
     * 语音简历文件地址
     */
    public String voiceUrl;
    /**
     * 语音时时长，单位是秒
     */
    public int voiceDuration;


    public FriendModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added or moved in
     * only one of the two shifts every later read.
     */
    protected FriendModel(Parcel in) {
        nametag = in.readString();
        id = in.readString();
        userId = in.readString();
        name = in.readString();
        gender = in.readInt();
        age = in.readInt();
        birthday = in.readString();
        residenceId = in.readLong();
        residenceAddress = in.readString();
        presentAddress = in.readString();
        presentId = in.readLong();
        contactPhone = in.readString();
        skill = in.readString();
        educationLevel = in.readInt();
        languageOption = in.readInt();
        goabroadOption = in.readInt();
        passport = in.readInt();
        comment = in.readString();
        status = in.readInt();
        seaType = in.readInt();
        category = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        goabroadDate = in.readInt();
        isBrowse = in.readByte() != 0;
        completePercent = in.readInt();
        profilePhoto = in.readString();
        rejected = in.readInt();
        expectSalary = in.readLong();
        expectSalaryHigh = in.readLong();
        idCard=in.readString();

        // Each typed list is rebuilt with the same CREATOR type its writer used; a list written as
        // null comes back null, not empty.
        postList = in.createTypedArrayList(PostTagModel.CREATOR);
        workCountryList = in.createTypedArrayList(PostTagModel.CREATOR);
        languageList = in.createTypedArrayList(LanguageTagModel.CREATOR);
        visaList = in.createTypedArrayList(PostTagModel.CREATOR);
        intentionCountry = in.createTypedArrayList(PostTagModel.CREATOR);
        rejectCountriesList = in.createTypedArrayList(PostTagModel.CREATOR);
        aboardNameList = in.createStringArrayList();
        aboardIdList = in.createStringArrayList();
        visaNameList = in.createStringArrayList();
        visaIdList = in.createStringArrayList();
        intentionNameList = in.createStringArrayList();
        intentionIdList = in.createStringArrayList();
        mLanguageNameList = in.createStringArrayList();
        mLanguageIdList = in.createStringArrayList();
        mLanguageExtaList = in.createStringArrayList();
        mLanguageExtaIdList = in.createStringArrayList();
        mPostNameList = in.createStringArrayList();
        mPostIdList = in.createStringArrayList();
        mPostName = in.readString();
        mWorkName = in.readString();
        mVisaName = in.readString();
        mIntentionName = in.readString();
        mLanguaName = in.readString();
        pdfUrl = in.readString();
        videos = in.createTypedArrayList(ResumeVideoSM.CREATOR);
        voiceUrl = in.readString();
        voiceDuration = in.readInt();
    }

    /**
     * Converts the Gson object into org.json through its JSON text; a JSONException from that
     * conversion propagates, hence the broad throws clause.
     */
    public FriendModel(JsonObject jsonObject) throws Exception {
        parse(new JSONObject(jsonObject.toString()));
    }

    public FriendModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Returns "" for both a missing key and an explicit JSON null, where org.json optString would
     * return the text "null" for the latter.
     */
    public static String optString(JSONObject json, String name) {
        if (json.isNull(name)) {
            return "";
        }
        return json.optString(name, "");
    }

    /**
     * The whole body sits in one try that swallows any Throwable. The first failure ends parsing
     * silently, and the fields and arrays after it keep their defaults while the object is still
     * constructed.
     */
    private void parse(JSONObject json) {
        try {
            // Plain optString calls (userId, birthday, profilePhoto, pdfUrl and others) give ""
            // for missing keys but "null" for explicit nulls; only the fields read through the
            // static optString helper also map null to "".
            id = json.optString("id", "");

            userId = json.optString("userId");

            name = optString(json, "name");

            age = json.optInt("age", 0);

            birthday = json.optString("birthday");

            gender = json.optInt("gender");

            residenceId = json.optLong("residenceId");
            residenceAddress = optString(json, "residenceAddress");

            presentId = json.optLong("presentId");
            presentAddress = optString(json, "presentAddress");

            skill = optString(json, "skill");

            languageOption = json.optInt("languageOption");

            contactPhone = optString(json, "contactPhone");

            educationLevel = json.optInt("educationLevel");

            goabroadOption = json.optInt("goabroadOption");

            passport = json.optInt("passport");

            createTime = json.optLong("createTime");

            modifyTime = json.optLong("modifyTime");

            comment = optString(json, "comment");

            // A missing status defaults to 1, the value of STATE_YES, unlike the other int fields,
            // which default to 0.
            status = json.optInt("status", 1);

            seaType = json.optInt("seaType");

            category = json.optInt("category");

            isBrowse = json.optBoolean("isBrowse");

            goabroadDate= json.optInt("goabroadDate");

            completePercent = json.optInt("completePercent");

            profilePhoto = json.optString("profilePhoto");

            rejected =  json.optInt("rejected");

            // Both salary bounds are read through optInt and then widened to long.
            expectSalary =  json.optInt("expectSalary");
            expectSalaryHigh =  json.optInt("expectSalaryHigh");

            pdfUrl = json.optString("pdfUrl");//人才pdf地址

            voiceUrl = json.optString("voiceUrl");
            voiceDuration = json.optInt("voiceDuration");

            idCard = json.optString("idCard");

            // Names and ids are gathered in temporary lists and appended after the loop, so
            // mPostNameList and mPostIdList line up index for index with postList.
            JSONArray postArray = json.optJSONArray("post");
            if (postArray != null) {
                ArrayList<String > mNameList =  new ArrayList<>();
                ArrayList<String > mIdList =  new ArrayList<>();
                for (int i = 0; i < postArray.length(); i++) {
                    JSONObject data = postArray.optJSONObject(i);
                     PostTagModel postTagModel =  new PostTagModel(data);
                     mNameList.add(postTagModel.name);
                     mIdList.add(String.valueOf(postTagModel.id));
                     postList.add(postTagModel);
                }
                mPostNameList.addAll(mNameList);
                mPostIdList.addAll(mIdList);
            }

            // 语言

            JSONArray languageArray = json.optJSONArray("language");
            if (languageArray != null) {
                ArrayList<String > mNameList =  new ArrayList<>();
                ArrayList<String > mIdList =  new ArrayList<>();
                ArrayList<String > mExtaList =  new ArrayList<>();
                ArrayList<String > mExtaIDsList =  new ArrayList<>();
                for (int i = 0; i < languageArray.length(); i++) {
                    JSONObject data = languageArray.optJSONObject(i);
                    LanguageTagModel dayTermModel =  new LanguageTagModel(data);
                    mNameList.add(dayTermModel.name);
                    mIdList.add(String.valueOf(dayTermModel.id));
                    mExtaIDsList.add(dayTermModel.exta);
                    // Reset on each element, so only the last language's label survives in the
                    // field.
                    nametag = "";
                    if(!StringUtils.isEmpty(dayTermModel.exta)) {
                        ArrayList<String> mRepateHourList = ResumeModel.getInstance().getLanaguageProAll();
                        // exta is a 1-based index into the proficiency label list: exta "1" picks
                        // element 0. A non-numeric or out-of-range exta throws, and the outer
                        // catch ends parsing here. By then languageList already holds the earlier
                        // entries, but the four language string lists stay empty because their
                        // addAll has not run.
                        nametag = mRepateHourList.get(Integer.parseInt(dayTermModel.exta)-1);
                    }
                    mExtaList.add(nametag);
                    languageList.add(dayTermModel);
                }
                mLanguageNameList.addAll(mNameList);
                mLanguageIdList.addAll(mIdList);
                mLanguageExtaList.addAll(mExtaList);
                mLanguageExtaIdList.addAll(mExtaIDsList);
            }

            JSONArray workedCountryArray = json.optJSONArray("workedCountry");
            if (workedCountryArray != null) {
                ArrayList<String > mNameList =  new ArrayList<>();
                ArrayList<String > mIdList =  new ArrayList<>();
                for (int i = 0; i < workedCountryArray.length(); i++) {
                    JSONObject data = workedCountryArray.optJSONObject(i);
                    PostTagModel postTagModel =  new PostTagModel(data);
                    mNameList.add(postTagModel.name);
                    mIdList.add(String.valueOf(postTagModel.id));
                    workCountryList.add(postTagModel);
                }
                aboardNameList.addAll(mNameList);
                aboardIdList.addAll(mIdList);
            }


            // The rejectCountries array fills visaList, visaNameList and visaIdList.
            JSONArray reqjectDayArray = json.optJSONArray("rejectCountries");
            if (reqjectDayArray != null) {
                ArrayList<String > mNameList =  new ArrayList<>();
                ArrayList<String > mIdList =  new ArrayList<>();
                for (int i = 0; i < reqjectDayArray.length(); i++) {
                    JSONObject data = reqjectDayArray.optJSONObject(i);
                    PostTagModel rejectTypeModel =  new PostTagModel(data);
                    mNameList.add(rejectTypeModel.name);
                    mIdList.add(String.valueOf(rejectTypeModel.id));
                    visaList.add(rejectTypeModel);
                }
                visaNameList.addAll(mNameList);
                visaIdList.addAll(mIdList);
            }

            JSONArray intentionArray = json.optJSONArray("intentionCountry");
            if (intentionArray != null) {
                ArrayList<String > mNameList =  new ArrayList<>();
                ArrayList<String > mIdList =  new ArrayList<>();
                for (int i = 0; i < intentionArray.length(); i++) {
                    JSONObject data = intentionArray.optJSONObject(i);
                    PostTagModel intentinStateModel = new PostTagModel(data);
                    mNameList.add(intentinStateModel.name);
                    mIdList.add(String.valueOf(intentinStateModel.id));
                    intentionCountry.add(intentinStateModel);
                }
                intentionNameList.addAll(mNameList);
                intentionIdList.addAll(mIdList);
            }
            JSONArray videoArray = json.optJSONArray("videos");
            if (videoArray != null) {
                // Replaces the videos list entirely with the one Gson builds from the array's JSON
                // text.
                videos= GsonUtils.parseJsonArrayWithGson(videoArray.toString(), ResumeVideoSM.class);

            }
        } catch (Throwable e) {
        }
    }

    /**
     * 年龄
     */
    public int getAgeValue(){
        // 0 and values of 1000 or more are returned unchanged. A smaller value is read as an age
        // and turned into a birth year: 30 gives the current year minus 30.
        if (age == 0 || age >= 1000) {
            return age;
        } else {
            return getCurrentYear() - age;
        }

    }

    public String setSex() {
        String sexValues = "";
        if (gender == GIRL) {
            sexValues = "女";
        } else if (gender == BOY) {
            sexValues = "男";
        } else if (gender == NOT_KNOW) {
            sexValues = "";
        }
        return sexValues;
    }

    /**
     * Uses the default Calendar, so the year follows the device's clock and time zone.
     */
    private int getCurrentYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return year;
    }
    public int getAgeValues() {
        // Values of 1000 or more are read as a birth year and turned into an age: 1995 gives the
        // current year minus 1995. Smaller values, including 0, are returned as they are.
        if (age >= 1000) {
            return getCurrentYear() - age;
        } else {
            return age;
        }
    }


    /**
     * Returns one single-key map {"id": tag id} per post tag, in list order. As a side effect it
     * sets mPostName to each name followed by two spaces, so names A and B give "A  B  ". A null
     * or empty list returns a new empty list and leaves mPostName unchanged.
     */
    public ArrayList<Map<String, String>> getPostId() {
        if(this.postList==null||this.postList.size()==0){
            return new ArrayList<>();
        }
        ArrayList<String > mNameList =  new ArrayList<>();
        ArrayList<Map<String, String>> mPostlists = new ArrayList<>();
        for (int i=0; i<this.postList.size();i++) {
            Map<String, String> fsCategory = new HashMap<>();
             PostTagModel postTagModel =  this.postList.get(i);
            fsCategory.put("id", String.valueOf(postTagModel.id));
            mPostlists.add(fsCategory);
            mNameList.add(postTagModel.name);
        }
        StringBuilder date1 = new StringBuilder();
        for (String ss: mNameList)
        {
            date1.append(ss+"  ");
        }
        mPostName = date1.toString();
        return mPostlists;
    }

    /**
     * Same pattern as getPostId over intentionCountry, refreshing mIntentionName.
     */
    public ArrayList<Map<String, String>> getIntentinStateId() {
        if(this.intentionCountry==null||this.intentionCountry.size()==0){
            return new ArrayList<>();
        }
        ArrayList<String > mNameList =  new ArrayList<>();
        ArrayList<Map<String, String>> mIntentionStatelists = new ArrayList<>();
        for (int i=0; i<this.intentionCountry.size();i++) {
            Map<String, String> mIntentionStatemap = new HashMap<>();
            PostTagModel intentinStateModel =  this.intentionCountry.get(i);
            mIntentionStatemap.put("id", String.valueOf(intentinStateModel.id));
            mIntentionStatelists.add(mIntentionStatemap);
            mNameList.add(intentinStateModel.name);
        }
        StringBuilder date1 = new StringBuilder();
        for (String ss: mNameList)
        {
            date1.append(ss+"  ");
        }
        mIntentionName = date1.toString();
        return mIntentionStatelists;
    }

    /**
     * Same pattern over workCountryList, refreshing mWorkName, which getWorkNameValues relies on.
     */
    public ArrayList<Map<String, String>> getWorkryId() {
        if(this.workCountryList==null||this.workCountryList.size()==0){
            return new ArrayList<>();
        }
        ArrayList<String > mNameList =  new ArrayList<>();

        ArrayList<Map<String, String>> mWorkyCountrylists = new ArrayList<>();
        for (int i=0; i<this.workCountryList.size();i++) {
            Map<String, String> mWorkyCountrymap = new HashMap<>();
            PostTagModel PostTagModel =  this.workCountryList.get(i);
            mWorkyCountrymap.put("id", String.valueOf(PostTagModel.id));
            mWorkyCountrylists.add(mWorkyCountrymap);
            mNameList.add(PostTagModel.name);
        }
        StringBuilder date1 = new StringBuilder();
        for (String ss: mNameList)
        {
            date1.append(ss+"  ");
        }
        mWorkName = date1.toString();
        return mWorkyCountrylists;
    }

    /**
     * Same pattern over visaList, refreshing mVisaName for getVisaNameValues.
     */
    public ArrayList<Map<String, String>> getVisaId() {
        if(this.visaList==null||this.visaList.size()==0){
            return new ArrayList<>();
        }
        ArrayList<String > mNameList =  new ArrayList<>();
        ArrayList<Map<String, String>> mRejectTypelists = new ArrayList<>();
        for (int i=0; i<this.visaList.size();i++) {
            Map<String, String> mRejectTypemap = new HashMap<>();
            PostTagModel PostTagModel =  this.visaList.get(i);
            mRejectTypemap.put("id", String.valueOf(PostTagModel.id));
            mRejectTypelists.add(mRejectTypemap);
            mNameList.add(PostTagModel.name);
        }
        StringBuilder date1 = new StringBuilder();
        for (String ss: mNameList)
        {
            date1.append(ss+"  ");
        }
        mVisaName = date1.toString();
        return mRejectTypelists;
    }

    /**
     * Each map also carries the raw "exta" value. Display entries read "name| label", with the
     * label found through the same 1-based exta lookup as in parse, and an empty exta gives "name|
     * ". Nothing catches the exception here, so a non-numeric or out-of-range exta reaches the
     * caller.
     */
    public ArrayList<Map<String, String>> getLanguaId() {
        if(this.languageList==null||this.languageList.size()==0){
            return new ArrayList<>();
        }
        ArrayList<String > mNameList =  new ArrayList<>();

        ArrayList<Map<String, String>> mLanguagelists = new ArrayList<>();
        for (int i=0; i<this.languageList.size();i++) {
            Map<String, String> mLanguagemap = new HashMap<>();

            LanguageTagModel LanguageTagModelTop =  this.languageList.get(i);
            mLanguagemap.put("id", String.valueOf(LanguageTagModelTop.id));
            mLanguagemap.put("exta", LanguageTagModelTop.exta);
            mLanguagelists.add(mLanguagemap);
            String nameNow="";
            if(!StringUtils.isEmpty(LanguageTagModelTop.exta)) {
                ArrayList<String> mRepateHourList = ResumeModel.getInstance().getLanaguageProAll();
                nameNow = mRepateHourList.get(Integer.parseInt(LanguageTagModelTop.exta)-1);
            }
            mNameList.add(LanguageTagModelTop.name + "| "+nameNow);
        }
        StringBuilder date1 = new StringBuilder();
        for (String ss: mNameList)
        {
            date1.append(ss+"  ");
        }
        mLanguaName = date1.toString();
        return mLanguagelists;
    }

    /**
     * Maps 1, 2 and 3 to the three passport labels; 0 and any other value give "". getPassText
     * expects these labels.
     */
    public String getPassportValues() {
        String passportValues = "";
        if (passport == ZERO) {
            passportValues = "";
        } else if (passport == (1)) {
            passportValues = "无";
        } else if (passport == (2)) {
            passportValues = "有";
        } else if (passport == (3)) {
            passportValues = "过期";
        }
        return passportValues;
    }

    /**
     * Only goabroadOption 2 consults the country list: it calls getWorkryId first so that
     * mWorkName is current, then returns "有" when the list is empty or the joined names otherwise.
     * Option 1 gives "无", and anything else gives "".
     */
    public String getWorkNameValues() {
        String workNameValues = "";
        if (goabroadOption == (2)) {
            if(getWorkryId().size()==0){
                workNameValues = "有";
            }else {
                workNameValues = mWorkName;
            }

        } else if (goabroadOption == 1) {
            workNameValues = "无";
        }
        return workNameValues;
    }

    /**
     * Depends only on its argument: 1 and 2 give the two refusal labels, and any other value gives
     * "".
     */
    public String getVisaText(int rejectType){
        String string="";
        if (rejectType==1){
            string="无拒签史";
        }else if (rejectType==2){
            string="有拒签史";
        }
        return string;
    }
    /**
     * 出国状态
     */
    public String getAboardStatus(){

        String string="";
        // Labels come from string resources through the application instance, so that instance
        // must exist. goabroadDate values other than 1 to 3, including 0, give "".
        switch (goabroadDate){
            case ABOARD:
                string = ZcqApplication.instance().getString(R.string.aboard_text);
                break;
            case THINK_CHANCE:
                string = ZcqApplication.instance().getString(R.string.think_chance);
                break;
            case NO_THINK:
                string = ZcqApplication.instance().getString(R.string.no_think);
                break;
        }

        return string;
    }

    /**
     * rejected 2 refreshes mVisaName through getVisaId and returns "是" when there are no tags;
     * rejected 1 gives "否"; anything else gives "".
     */
    public String getVisaNameValues() {
        String visaNameValues = "";
        if (rejected == (2)) {
            if (getVisaId().size() == 0) {
                visaNameValues = "是";
            } else {
                visaNameValues = mVisaName;
            }
        } else if (rejected == 1) {
            visaNameValues = "否";
        }
        return visaNameValues;
    }

    /**
     * languageOption 2 refreshes mLanguaName through getLanguaId, which can throw on a bad exta;
     * option 1 gives "不会", and anything else gives "".
     */
    public String getLanguaValues() {
        String languaNameValues = "";
        if (languageOption == (2)) {
            if (getLanguaId().size() == 0) {
                languaNameValues = "会";
            } else {
                languaNameValues = mLanguaName;
            }

        } else if (languageOption == 1) {
            languaNameValues = "不会";
        }
        return languaNameValues;
    }

    /**
     * Takes a label as produced by getPassportValues. Each known label gets a phrase with a
     * trailing space, any other non-empty text gives "护照未知" without one, and null or empty gives
     * "".
     */
    public String getPassText(String argValue) {
        if(!TextUtils.isEmpty(argValue)){
            if("无".equals(argValue)){
                return String.format("%s ", "无护照");
            }else if("有".equals(argValue)){
                return String.format("%s ","有护照");
            }else if("过期".equals(argValue)){
                return String.format("%s ", "护照过期");
            }else {
                return "护照未知";
            }
        }else {
            return "";
        }

    }



    /**
     * Static form of setSex for a gender code that is not stored in a model.
     */
    public static String getSex(int argValue) {
        String sexValues = "";
        if (argValue == GIRL) {
            sexValues = "女";
        } else if (argValue == BOY) {
            sexValues = "男";
        } else if (argValue == NOT_KNOW) {
            sexValues = "";
        }
        return sexValues;
    }
    /**
     * Static form of getPassportValues for a code that is not stored in a model.
     */
    public static String getPassportValues(int args) {
        String passportValues = "";
        if (args == 0) {
            passportValues = "";
        } else if (args == (1)) {
            passportValues = "无";
        } else if (args == (2)) {
            passportValues = "有";
        } else if (args == (3)) {
            passportValues = "过期";
        }
        return passportValues;
    }


    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<FriendModel> CREATOR = new Creator<FriendModel>() {
        @Override
        public FriendModel createFromParcel(Parcel in) {
            return new FriendModel(in);
        }

        @Override
        public FriendModel[] newArray(int size) {
            return new FriendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order the Parcel constructor depends on, starting with
        // nametag.
        dest.writeString(nametag);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(birthday);
        dest.writeLong(residenceId);
        dest.writeString(residenceAddress);
        dest.writeString(presentAddress);
        dest.writeLong(presentId);
        dest.writeString(contactPhone);
        dest.writeString(skill);
        dest.writeInt(educationLevel);
        dest.writeInt(languageOption);
        dest.writeInt(goabroadOption);
        dest.writeInt(passport);
        dest.writeString(comment);
        dest.writeInt(status);
        dest.writeInt(seaType);
        dest.writeInt(category);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeInt(goabroadDate);
        // The boolean is sent as byte 1 or 0 and read back as "not zero".
        dest.writeByte((byte) (isBrowse ? 1 : 0));
        dest.writeInt(completePercent);
        dest.writeString(profilePhoto);
        dest.writeInt(rejected);
        dest.writeLong(expectSalary);
        dest.writeLong(expectSalaryHigh);
        dest.writeString(idCard);

        // Lists follow all the scalars; a null list is written as a marker that reads back as
        // null, which the get...Id methods tolerate.
        dest.writeTypedList(postList);
        dest.writeTypedList(workCountryList);
        dest.writeTypedList(languageList);
        dest.writeTypedList(visaList);
        dest.writeTypedList(intentionCountry);
        dest.writeTypedList(rejectCountriesList);
        dest.writeStringList(aboardNameList);
        dest.writeStringList(aboardIdList);
        dest.writeStringList(visaNameList);
        dest.writeStringList(visaIdList);
        dest.writeStringList(intentionNameList);
        dest.writeStringList(intentionIdList);
        dest.writeStringList(mLanguageNameList);
        dest.writeStringList(mLanguageIdList);
        dest.writeStringList(mLanguageExtaList);
        dest.writeStringList(mLanguageExtaIdList);
        dest.writeStringList(mPostNameList);
        dest.writeStringList(mPostIdList);
        dest.writeString(mPostName);
        dest.writeString(mWorkName);
        dest.writeString(mVisaName);
        dest.writeString(mIntentionName);
        dest.writeString(mLanguaName);
        dest.writeString(pdfUrl);
        dest.writeTypedList(videos);
        dest.writeString(voiceUrl);
        dest.writeInt(voiceDuration);
    }
}
