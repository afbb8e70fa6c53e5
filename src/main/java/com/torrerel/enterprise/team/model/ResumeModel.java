/*
 * Carries one person's resume data between the server model, the screens and Parcel-based
 * hand-offs, and derives display text from the raw fields. Getters and setters hold the values.
 * Helpers such as getLeven, getExperience and getAgeValues turn gender, age, education, passport
 * and abroad experience into labels with fallback text. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order.
 */
package com.torrerel.enterprise.team.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torrerel.enterprise.R;

import java.util.Calendar;

public class ResumeModel implements Parcelable {
    /**
     * Values expected in seaType; nothing in this class checks them.
     */
    public static final int SEATYPE_ZCQ = 1;
    public static final int SEATYPE_TEAM = 2;
    public static final int SEATYPE_ONSELF = 3;


    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in writeToParcel's
     * order.
     */
    public static final Creator<ResumeModel> CREATOR = new Creator<ResumeModel>() {
        @Override
        public ResumeModel createFromParcel(Parcel in) {
            return new ResumeModel(in);
        }

        @Override
        public ResumeModel[] newArray(int size) {
            return new ResumeModel[size];
        }
    };
    /**
     * Not written to or read from the parcel, so a copy rebuilt from a Parcel has it null.
     */
    private String presentAddress;

    public String getPresentAddress() {
        return presentAddress;
    }

    public void setPresentAddress(String presentAddress) {
        this.presentAddress = presentAddress;
    }

    private String incumbentWork;//	目前工作
    private String teamId;//	团队id
    private  String passportStatus;	//护照状态
    private  String educationLevel;	//学历
    private  String residenceAddress;	//户口所在地址
    private int seaType;//人员来源

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    private String gender;
    /**
     * May hold an age or a birth year; getAgeValues tells them apart at 1000.
     */
    private int age;
    private String goabroadExperience;//出国经历
    private long createTime;
    private String id;
    private String userId;
    private  String name;
    private String location;
    private String parentId;
    private  String  post;
    private   String postName;

    private String profilePhoto;


    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }



    public boolean isMasterResume() {
        return isMasterResume;
    }

    public void setMasterResume(boolean masterResume) {
        isMasterResume = masterResume;
    }

    private boolean  isMasterResume;//	是否是主简历
    private String  contactPhone;//	联系电话

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * Equality rests on id alone, and the other object's id is dereferenced, so it must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResumeModel&&((ResumeModel) obj).id.equals(this.id);
    }


    private  String comment;//备注

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIncumbentWork() {
        return incumbentWork;
    }

    public void setIncumbentWork(String incumbentWork) {
        this.incumbentWork = incumbentWork;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getGoabroadExperience() {
        return goabroadExperience;
    }

    public void setGoabroadExperience(String goabroadExperience) {
        this.goabroadExperience = goabroadExperience;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public void setPassportStatus(String passportStatus) {
        this.passportStatus = passportStatus;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public int getSeaType() {
        return seaType;
    }

    public void setSeaType(int seaType) {
        this.seaType = seaType;
    }

    /**
     * Empty instance for filling through the setters.
     */
    public  ResumeModel(){

    }



    /**
     * Only "女" selects the girl icon; empty, "男" and any other value all fall back to the boy
     * icon.
     */
    public int getImage() {
        if (TextUtils.isEmpty(getGender())) {
            return R.drawable.icon_boy_image;
        }
        if (getGender().equals("女")) {
            return R.drawable.icon_gril_image;
        } else if (getGender().equals("男")) {
            return R.drawable.icon_boy_image;
        } else {
            return R.drawable.icon_boy_image;
        }
    }


    /***
     * 性别转为数字：女 1，男 2，其他 3
     */
    public int getIntGender(){
        // Empty or null gender counts as 3, the same as an unrecognised value.
        if (TextUtils.isEmpty(getGender())) {
            return  3;
        }
        if (getGender().equals("女")) {
            return 1;
        } else if (getGender().equals("男")) {
            return 2;
        } else {
            return  3;
        }
    }

    /**
     * 拼接专用
     */
    public String getPassport() {
        // Supplies "暂无护照" when the status is empty, so joined strings never show a blank slot.
        return TextUtils.isEmpty(getPassportStatus()) ? "暂无护照" : getPassportStatus();
    }


    /***
     * 拼接专用
     */
    public String getEducation() {
        // Same fallback pattern as getPassport, with "暂无学历".
        return TextUtils.isEmpty(getEducationLevel()) ? "暂无学历" : getEducationLevel();
    }


    /**
     * 性别 | 年龄 | 学历 | 户口所在地址
     */
    public String getLeven() {
        // Example: gender "男", age 30, no education and a null address give "男 | 30 | 暂无学历 |
        // null", since String.format prints null as "null"; gender is not defaulted either.
        return String.format("%s | %s | %s | %s", getGender(), getAge(), getEducation(), getResidenceAddress());
    }

    /***
     * 拼接出国经历和护照信息
     */
    public String getExperience() {
        // An empty experience becomes "暂无出国经历"; the passport part comes from getPassport, so both
        // halves have fallbacks.
        return String.format("%s | %s", TextUtils.isEmpty(getGoabroadExperience()) ? "暂无出国经历" : getGoabroadExperience(), getPassport());
    }

    /**
     * Maps getIntGender's 1 and 2 back to text; 3 or any other number gives an empty string.
     */
    public static String  getStringGender(int gender){

        if (gender==1){
            return "女";
        }
        if (gender==2){
            return "男";
        }
        return "";
    }
    /**
     * Same mapping as getStringGender, but unknown numbers give "性别未知" instead of an empty string.
     */
    public String  getStringGender2(int gender){

        if (gender==1){
            return "女";
        }
        if (gender==2){
            return "男";
        }
        return "性别未知";
    }

    public String getAboardValues() {
        // Experience is compared as the strings "0" and "1"; null or any other value yields an
        // empty string.
        if ("0".equals(getGoabroadExperience())){
               return   "无";
        }else if ("1".equals(getGoabroadExperience())){
              return "有";
        }else {
            return "";
        }
    }
    private int getCurrentYear(){
        // Uses the device's default calendar and time zone.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        return currentYear;
    }
    public int getAgeValues() {
        // Values under 1000 are taken as an age; larger ones as a birth year, so a stored 1990
        // returns the current year minus 1990.
        if (getAge()<1000){
             return getAge();
        }
        return  getCurrentYear()-getAge();
    }

    /**
     * Order must match writeToParcel exactly; a field read out of order would shift every later
     * value.
     */
    protected ResumeModel(Parcel in) {
        createTime = in.readLong();
        id = in.readString();
        userId = in.readString();
        name = in.readString();
        contactPhone = in.readString();
        gender = in.readString();
        age = in.readInt();
        incumbentWork = in.readString();
        parentId = in.readString();
        goabroadExperience = in.readString();
        teamId = in.readString();
        post = in.readString();
        postName = in.readString();
        passportStatus = in.readString();
        educationLevel = in.readString();
        location = in.readString();
        residenceAddress = in.readString();
        seaType = in.readInt();
        comment = in.readString();
        // The boolean travels as a byte, non-zero meaning true.
        isMasterResume = in.readByte() != 0;
        profilePhoto = in.readString();
    }

    /**
     * Writes in the same order the Parcel constructor reads; adding a field means adding it at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(contactPhone);
        dest.writeString(gender);
        dest.writeInt(age);
        dest.writeString(incumbentWork);
        dest.writeString(parentId);
        dest.writeString(goabroadExperience);
        dest.writeString(teamId);
        dest.writeString(post);
        dest.writeString(postName);
        dest.writeString(passportStatus);
        dest.writeString(educationLevel);
        dest.writeString(location);
        dest.writeString(residenceAddress);
        dest.writeInt(seaType);
        dest.writeString(comment);
        dest.writeByte((byte) (isMasterResume ? 1 : 0));
        dest.writeString(profilePhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
