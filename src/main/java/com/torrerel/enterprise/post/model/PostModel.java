/*
 * Holds one post (职位), built from server JSON and passed between Android components as a
 * Parcelable. Both JSON constructors funnel into parse, which fills the scalar fields through the
 * setters, builds the tag and post lists, and swallows any error; the Gson constructor first
 * re-serialises its input to text. writeToParcel and the Parcel constructor must list fields in
 * the same order, because a Parcel is read back by position. Getters and setters hand out and
 * replace the lists by reference.
 */
package com.torrerel.enterprise.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.main.model.PostInfoTagModel;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostModel implements Parcelable {
    /**
     * Android uses this to rebuild instances, and createFromParcel only delegates to the protected
     * Parcel constructor, so all reading logic stays there.
     */
    public static final Creator<PostModel> CREATOR = new Creator<PostModel>() {
        @Override
        public PostModel createFromParcel(Parcel source) {
            return new PostModel(source);
        }

        @Override
        public PostModel[] newArray(int size) {
            return new PostModel[size];
        }
    };
    /**
     * Filled by parse from the "tag" array; the public tag field below is not touched by parse.
     */
    private ArrayList<PostInfoTagModel> tagList = new ArrayList<>();
    /**
     * Filled by parse from the "post" array, with each entry's name appended to postNameList at
     * the same index.
     */
    private ArrayList<PostInfoTagModel> postList = new ArrayList<>();
    public ArrayList<String> postNameList = new ArrayList<>();
    private long liveJobId;
    private String description;//职位描述
    /**
     * parse does not set this, so an object built from JSON keeps this empty list until
     * setSalesmen is called.
     */
    private List<String> salesmen = new ArrayList<>();
    private String sourceId;// 来源职位id
    private boolean isService;// 是否是服务中职位
    private boolean isPlatformJob; //是否为平台职位
    /**
     * parse leaves this list and post empty; writeToParcel and the Parcel constructor still carry
     * both, right after salesmen.
     */
    public ArrayList<PostInfoTagModel> tag = new ArrayList<>();
    public ArrayList<PostInfoTagModel> post = new ArrayList<>();
    private String id;//职位id
    private String userId;//用户id
    private String userName;
    private String name;//职位名称
    private String workAddress;//职位地址
    private long salary;//职位最低薪资
    private long salaryHigh;//职位最高薪资
    private int status; // 0下架 1上架
    private int switchStatus; //0-2B；1-2C
    private long createTime;//创建时间
    private long validityDate;//有效期
    private int rebate;//返利金额
    private String companyName;//公司名称
    private String companyId;//公司id
    private boolean is2BJob;//是否2B职位
    private boolean is2CJob;//是否2C职位
    private boolean agentJob;// 是否是代理职位
    private int priResumes;// 私有简历未读数
    private int intvResumes;//面试简历未读数
    private int visaResumes; //offer发放简历未读数
    private int contvResumes; //已入职简历未读数
    private int balResumes; //背调中简历未读数
    private int listPrice;
    private int jobBrowseCount; // 浏览职位
    private int contactCount; // 获取他人联系方式
    private int jobCollectionCount; // 职位被收藏
    private int applyAllCount; //总申请数
    private String guaranteeIcon; //保险公司图标

    /**
     * Leaves every list empty and every scalar at its Java default of 0, false or null.
     */
    public PostModel() {
    }

    public boolean isKaJob() {
        return isKaJob;
    }

    public void setKaJob(boolean kaJob) {
        isKaJob = kaJob;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    /**
     * These are declared after the methods that use them, which Java allows; parse fills all three
     * like the fields above.
     */
    private String refuseReason;//拒绝原因
    private boolean isKaJob; //是否是ka职位
    private double deposit; //保证金余额
    /**
     * Turns the Gson tree into text and parses it with org.json, so one parse routine serves both
     * JSON types; a JSONException from this step reaches the caller, but errors inside parse do
     * not.
     */
    public PostModel(JsonObject infoJson)throws Exception{
        JSONObject jsonObject = new JSONObject(infoJson.toString());
        parse(jsonObject);
    }
    /**
     * Any error while reading keys is caught inside parse, so this constructor returns an object
     * even for malformed input, possibly only partly filled.
     */
    public PostModel (JSONObject jsonObject){
        parse(jsonObject);
    }

    public int getJobBrowseCount() {
        return jobBrowseCount;
    }

    public void setJobBrowseCount(int jobBrowseCount) {
        this.jobBrowseCount = jobBrowseCount;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public int getJobCollectionCount() {
        return jobCollectionCount;
    }

    public void setJobCollectionCount(int jobCollectionCount) {
        this.jobCollectionCount = jobCollectionCount;
    }

    public int getApplyAllCount() {
        return applyAllCount;
    }

    public void setApplyAllCount(int applyAllCount) {
        this.applyAllCount = applyAllCount;
    }

    public boolean isPlatformJob() {
        return isPlatformJob;
    }

    public void setPlatformJob(boolean platformJob) {
        isPlatformJob = platformJob;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public List<String> getSalesmen() {
        return salesmen;
    }

    /**
     * Takes an ArrayList although the getter returns List; the reference is stored as is, so later
     * changes to the caller's list show through here.
     */
    public void setSalesmen(ArrayList<String> salesmen) {
        this.salesmen = salesmen;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The modifyTime field is declared just below these accessors; parse fills it from the
     * "modifyTime" key.
     */
    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    private long modifyTime;

    public ArrayList<PostInfoTagModel> getPostList() {
        return postList;
    }

    /**
     * Replaces only the list reference; postNameList keeps the names from the previous list, so
     * the two lists can stop matching by index.
     */
    public void setPostList(ArrayList<PostInfoTagModel> postList) {
        this.postList = postList;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Reads keys with opt* calls, so a missing or mistyped key falls back instead of throwing: 0
     * for ints and longs, false for booleans, and NaN for deposit, since optDouble defaults to
     * NaN. For example, a body without "deposit" makes getDeposit() return NaN, and a check such
     * as deposit > 0 is then false.
     */
    private void parse(JSONObject jsonObject) {
        // A Throwable at any step skips all the steps after it. Fields set before the failure keep
        // their parsed values and later ones stay at their defaults, so the order of the setters
        // decides what survives a bad value.
        try {
            setId(FormatUtils.optStringOrEmpty(jsonObject,"id"));
            setUserId(FormatUtils.optStringOrEmpty(jsonObject,"userId"));
            setUserName(FormatUtils.optStringOrEmpty(jsonObject, "userName"));
            setName(FormatUtils.optStringOrEmpty(jsonObject,"name"));
            setWorkAddress(FormatUtils.optStringOrEmpty(jsonObject,"workAddress"));
            setSalary(jsonObject.optLong("salary"));
            setSalaryHigh(jsonObject.optLong("salaryHigh"));
            setListPrice(jsonObject.optInt("listPrice"));
            setStatus(jsonObject.optInt("status"));
            setSwitchStatus(jsonObject.optInt("switchStatus"));
            setCreateTime(jsonObject.optLong("createTime"));
            setModifyTime(jsonObject.optLong("modifyTime"));
            setValidityDate(jsonObject.optLong("validityDate"));
            setRebate(jsonObject.optInt("rebate"));
            setCompanyName(FormatUtils.optStringOrEmpty(jsonObject,"companyName"));
            setCompanyId(FormatUtils.optStringOrEmpty(jsonObject,"companyId"));
            setIs2BJob(jsonObject.optBoolean("is2BJob"));
            setIs2CJob(jsonObject.optBoolean("is2CJob"));
            setAgentJob(jsonObject.optBoolean("agentJob"));
            setPriResumes(jsonObject.optInt("priResumes"));
            setIntvResumes(jsonObject.optInt("intvResumes"));
            setVisaResumes(jsonObject.optInt("visaResumes"));
            setContvResumes(jsonObject.optInt("contvResumes"));
            setBalResumes(jsonObject.optInt("balResumes"));
            // sourceId and guaranteeIcon use org.json optString directly, which gives an empty
            // string for a missing key, instead of the FormatUtils.optStringOrEmpty call used for
            // the other strings.
            setSourceId(jsonObject.optString("sourceId"));
            setService(jsonObject.optBoolean("isService"));
            setPlatformJob(jsonObject.optBoolean("isPlatformJob"));
            setJobBrowseCount(jsonObject.optInt("jobBrowseCount"));
            setContactCount(jsonObject.optInt("contactCount"));
            setJobCollectionCount(jsonObject.optInt("jobCollectionCount"));
            setApplyAllCount(jsonObject.optInt("applyAllCount"));
            setDeposit(jsonObject.optDouble("deposit"));
            setLiveJobId(jsonObject.optLong("liveJobId"));
            setGuaranteeIcon(jsonObject.optString("guaranteeIcon"));
            setRefuseReason(FormatUtils.optStringOrEmpty(jsonObject,"refuseReason"));
            setDescription(FormatUtils.optStringOrEmpty(jsonObject,"description"));
            setKaJob(jsonObject.optBoolean("isKaJob"));

            // A missing or non-array "tag" value gives null and the loop is skipped, leaving
            // tagList empty. Entries are appended, which relies on parse running once per object,
            // as the two JSON constructors do.
            JSONArray jsonArray = jsonObject.optJSONArray("tag");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PostInfoTagModel postInfoTagModel = new PostInfoTagModel(jsonArray.optJSONObject(i));
                    tagList.add(postInfoTagModel);
                }
            }

            // Each "post" entry is added to postList and its name to postNameList in the same
            // pass, keeping the two lists aligned by index. For example, with three entries,
            // postList.get(2).name equals postNameList.get(2).
            JSONArray postJsonArray = jsonObject.optJSONArray("post");
            if (postJsonArray != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < postJsonArray.length(); i++) {
                    PostInfoTagModel postInfoTagModel = new PostInfoTagModel(postJsonArray.optJSONObject(i));
                    postList.add(postInfoTagModel);
                    postNameList.add(postInfoTagModel.name);
                }
            }
        }catch (Throwable e){

        }
    }

    public String getGuaranteeIcon() {
        return guaranteeIcon;
    }

    public void setGuaranteeIcon(String guaranteeIcon) {
        this.guaranteeIcon = guaranteeIcon;
    }

    public int getPriResumes() {
        return priResumes;
    }

    public void setPriResumes(int priResumes) {
        this.priResumes = priResumes;
    }

    public int getIntvResumes() {
        return intvResumes;
    }

    public void setIntvResumes(int intvResumes) {
        this.intvResumes = intvResumes;
    }

    public int getVisaResumes() {
        return visaResumes;
    }

    public void setVisaResumes(int visaResumes) {
        this.visaResumes = visaResumes;
    }

    public int getContvResumes() {
        return contvResumes;
    }

    public void setContvResumes(int contvResumes) {
        this.contvResumes = contvResumes;
    }

    public int getBalResumes() {
        return balResumes;
    }

    public void setBalResumes(int balResumes) {
        this.balResumes = balResumes;
    }

    public ArrayList<PostInfoTagModel> getTagList() {
        return tagList;
    }

    /**
     * Replaces the list reference; writeToParcel then writes the new list.
     */
    public void setTagList(ArrayList<PostInfoTagModel> tagList) {
        this.tagList = tagList;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public long getSalary() {
        return salary;
    }

    public void setSalary(long salary) {
        this.salary = salary;
    }

    public long getSalaryHigh() {
        return salaryHigh;
    }

    public void setSalaryHigh(long salaryHigh) {
        this.salaryHigh = salaryHigh;
    }


    public int getListPrice() {
        return listPrice;
    }

    public void setListPrice(int listPrice) {
        this.listPrice = listPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(long validityDate) {
        this.validityDate = validityDate;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public boolean is2BJob() {
        return is2BJob;
    }

    public void setIs2BJob(boolean is2BJob) {
        this.is2BJob = is2BJob;
    }

    public boolean is2CJob() {
        return is2CJob;
    }

    public void setIs2CJob(boolean is2CJob) {
        this.is2CJob = is2CJob;
    }

    public boolean isAgentJob() {
        return agentJob;
    }

    public void setAgentJob(boolean agentJob) {
        this.agentJob = agentJob;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public long getLiveJobId() {
        return liveJobId;
    }

    public void setLiveJobId(long liveJobId) {
        this.liveJobId = liveJobId;
    }

    /**
     * Nothing written here is a file descriptor, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tagList);
        dest.writeTypedList(this.postList);
        // writeStringList and writeTypedList accept a null list and mark it as null, so a list set
        // to null through a setter comes back as null rather than empty.
        dest.writeStringList(this.postNameList);
        dest.writeStringList(this.salesmen);
        dest.writeTypedList(this.tag);
        dest.writeTypedList(this.post);
        dest.writeString(this.description);
        dest.writeString(this.sourceId);
        // Booleans are written as one byte, 1 for true and 0 for false; the reader maps any
        // non-zero byte back to true.
        dest.writeByte(this.isService ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.name);
        dest.writeString(this.workAddress);
        dest.writeLong(this.salary);
        dest.writeLong(this.salaryHigh);
        dest.writeInt(this.listPrice);
        dest.writeInt(this.status);
        dest.writeInt(this.switchStatus);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeLong(this.validityDate);
        dest.writeInt(this.rebate);
        dest.writeString(this.companyName);
        dest.writeString(this.companyId);
        dest.writeByte(this.is2BJob ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is2CJob ? (byte) 1 : (byte) 0);
        dest.writeByte(this.agentJob ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priResumes);
        dest.writeInt(this.intvResumes);
        dest.writeInt(this.visaResumes);
        dest.writeInt(this.contvResumes);
        dest.writeInt(this.balResumes);
        dest.writeInt(this.jobBrowseCount);
        dest.writeInt(this.contactCount);
        dest.writeInt(this.jobCollectionCount);
        dest.writeInt(this.applyAllCount);
        // refuseReason, isPlatformJob, deposit, isKaJob, liveJobId and guaranteeIcon come at the
        // end, after the counters, and the reader must keep the same order for them.
        dest.writeString(this.refuseReason);
        dest.writeByte(this.isPlatformJob ? (byte) 1 : (byte) 0);
        // Written as a raw double, so a NaN left by parse survives the round trip unchanged.
        dest.writeDouble(this.deposit);
        dest.writeByte(this.isKaJob ? (byte) 1 : (byte) 0);
        dest.writeLong(this.liveJobId);
        dest.writeString(this.guaranteeIcon);
    }

    /**
     * Field initializers run before this body, but every list is then replaced by the one read
     * from the parcel, which is null if a null list was written.
     */
    protected PostModel(Parcel in) {
        this.tagList = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        this.postList = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        // Read right after postList, matching the write order, so postList and postNameList stay
        // aligned after a round trip.
        this.postNameList = in.createStringArrayList();
        this.salesmen = in.createStringArrayList();
        this.tag = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        this.post = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        this.description = in.readString();
        this.sourceId = in.readString();
        this.isService = in.readByte() != 0;
        this.id = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.name = in.readString();
        this.workAddress = in.readString();
        this.salary = in.readLong();
        this.salaryHigh = in.readLong();
        this.listPrice = in.readInt();
        this.status = in.readInt();
        this.switchStatus = in.readInt();
        this.createTime = in.readLong();
        // Read between createTime and validityDate, exactly where writeToParcel wrote it.
        this.modifyTime = in.readLong();
        this.validityDate = in.readLong();
        this.rebate = in.readInt();
        this.companyName = in.readString();
        this.companyId = in.readString();
        this.is2BJob = in.readByte() != 0;
        this.is2CJob = in.readByte() != 0;
        this.agentJob = in.readByte() != 0;
        this.priResumes = in.readInt();
        this.intvResumes = in.readInt();
        this.visaResumes = in.readInt();
        this.contvResumes = in.readInt();
        this.balResumes = in.readInt();
        this.jobBrowseCount = in.readInt();
        this.contactCount = in.readInt();
        this.jobCollectionCount = in.readInt();
        this.applyAllCount = in.readInt();
        this.refuseReason = in.readString();
        this.isPlatformJob = in.readByte() != 0;
        this.deposit = in.readDouble();
        this.isKaJob = in.readByte() != 0;
        this.liveJobId = in.readLong();
        // This is the last value read; a field written after guaranteeIcon must be read after this
        // line.
        this.guaranteeIcon = in.readString();
    }
}
