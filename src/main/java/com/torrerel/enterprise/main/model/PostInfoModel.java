/*
 * Holds one job post as sent by the server and carries it between Android components. A post is
 * built empty, from an org.json JSONObject, or from a Gson JsonObject that is turned into text and
 * parsed again. Both JSON routes run through parse, which copies scalar fields with opt-style
 * reads and then appends nested tag, visa and cover entries to the list fields. writeToParcel and
 * the Parcel constructor mirror each other field by field, and CREATOR lets the platform rebuild
 * instances from that stream. Nothing is shared beyond the fields themselves, so the one ordering
 * rule is that parcel writes and reads follow the same sequence.
 */
package com.torrerel.enterprise.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.jobdetails.model.JobPublishModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable bean whose setters do no checks. The list getters hand back the live lists, so a caller
 * that adds to a returned list changes this object.
 */
public class PostInfoModel implements Parcelable {

    private String id;
    private boolean is2BJob;
    private boolean is2CJob;//false 不面向C端
    private String sourceId;
    private String userId;
    private String companyId;
    private String lowerJobId;//职位id
    private int agentQuantity;// 代理商数量
    private int seaType;
    private String name;
    private String countryId;//国家
    private String postName;
    private String workAddress;//工作地址
    private int processCycle;// 办理周期 下限（单位天
    private int processCycleHigh;//办理周期 上限（单位天
    private boolean collect;//收藏状态
    private int gender;
    private int minAge;
    private int maxAge;
    private int minSalary;
    private int maxSalary;
    private int salary;
    private int salaryHigh;
    private String validityDate;//有效期至
    private int contractYear;//合同年限
    private int education;
    private String listPrice;//挂牌价格
    /**
     * After parse, a missing deposit key leaves NaN here, not 0, because optDouble defaults to
     * NaN.
     */
    private double deposit;//押金金额
    private int rebate;//后返 金额
    private String description;
    private String tagName;
    private int status;
    private int switchStatus;//职位 切换状态
    private String createTime;//创建时间
    private String modifyTime;//修改时间
    private String passType;//审核状态
    private String baseSalary;//底薪
    private String jobClaim;//任职要求
    private String workTime;//工作时间
    private String workLocation;
    private String otherRemark;
    private String companyName;
    private boolean delete;//删除标签
    private boolean agentJob;
    private String pid;
    private String refuseReason;//拒审 理由
    private String sourceUserId;
    /**
     * Boxed, so the default can be null. That null lasts only until parse runs: optDouble returns
     * NaN for a missing or non-numeric key, and the NaN is boxed in. Readers may therefore see
     * null, NaN or a real amount.
     */
    private Double commission = null;
    /**
     * These show flags are ints, unlike the boolean flags near them. parse stores them with
     * optInt, so a missing key gives 0.
     */
    private int isShowAgent;
    private int isShowUnAgent;
    private int isShowContact;
    private int isAllow;//是否是销售员
    private boolean isOwnerPost;//是否是自己的职位
    private int isShowRefresh;//是否显示继续推广
    private boolean isPlatformJob;
    private int isShowShare;
    private int isShowReport;

    /**
     * The lists start empty so that parse can append without null checks. The Parcel constructor
     * replaces them, and may leave null if the writer's list was null.
     */
    private ArrayList<PostInfoTagModel> postTagList = new ArrayList<>();// 职位标签
    private ArrayList<MediaCoversModel> mediaCoversList = new ArrayList<>();// 职位封面list
    private ArrayList<PostInfoTagModel> tagList = new ArrayList<>();// 右上角标签信息
    private ArrayList<PostInfoTagModel> visaTypeTagList = new ArrayList<>();// 签证类型
    /**
     * parse never fills this object. It only changes through setJobPublishModel or the Parcel
     * constructor.
     */
    private JobPublishModel jobPublishModel=new JobPublishModel();
    private String interviewTimeStart;
    private String interviewTimeEnd;
    private String interviewMode;
    /**
     * Public with no accessors. parse and the Parcel constructor assign it directly.
     */
    public boolean haveBeenAuthPass;//当前认证状态
    private String visaType;
    private boolean depositAutoRefund;
    private boolean wholeGuarantee;
    private String cityId;
    private String provinceId;
    private boolean isKaJob;
    private boolean mainLand;
    private String guaranteeIcon;


    public String getGuaranteeIcon() {
        return guaranteeIcon;
    }

    public void setGuaranteeIcon(String guaranteeIcon) {
        this.guaranteeIcon = guaranteeIcon;
    }

    public boolean isMainLand() {
        return mainLand;
    }

    public void setMainLand(boolean mainLand) {
        this.mainLand = mainLand;
    }

    public boolean isDepositAutoRefund() {
        return depositAutoRefund;
    }

    public void setDepositAutoRefund(boolean depositAutoRefund) {
        this.depositAutoRefund = depositAutoRefund;
    }

    public boolean isWholeGuarantee() {
        return wholeGuarantee;
    }

    public void setWholeGuarantee(boolean wholeGuarantee) {
        this.wholeGuarantee = wholeGuarantee;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public boolean isKaJob() {
        return isKaJob;
    }

    public void setKaJob(boolean kaJob) {
        isKaJob = kaJob;
    }

    public String getVisaType() {
        return visaType;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }

    /**
     * Leaves empty lists, a fresh JobPublishModel and a null commission. Every other field keeps
     * its Java default (null, 0 or false).
     */
    public PostInfoModel() {

    }

    /**
     * Never throws, because parse catches everything. Even a null argument just leaves defaults:
     * the NullPointerException from the first read is caught inside parse.
     */
    public PostInfoModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Serialises the Gson tree to JSON text and reparses it with org.json. This is the only
     * constructor that can throw, namely when that text does not form a JSONObject.
     */
    public PostInfoModel(JsonObject json) throws Exception {
        parse(new JSONObject(json.toString()));
    }

    public void parse(JSONObject jsonObject) {
        try {
            // Some keys use plain optString and others the static optString helper. Both give ""
            // for an absent key. Only the helper also turns an explicit JSON null into "".
            setId(jsonObject.optString("id"));
            setUserId(jsonObject.optString("userId"));
            setName(optString(jsonObject, "name"));
            setWorkAddress(optString(jsonObject, "workAddress"));
            // optBoolean gives false for a missing or unusable value.
            setIs2CJob(jsonObject.optBoolean("is2CJob"));
            setIs2BJob(jsonObject.optBoolean("is2BJob"));
            setLowerJobId(optString(jsonObject, "lowerJobId"));
            setSourceId(jsonObject.optString("sourceId"));
            setCompanyId(jsonObject.optString("companyId"));
            // optInt gives 0 when the key is missing and truncates fractional numbers; for
            // example, an agentQuantity of 3.7 is stored as 3.
            setAgentQuantity(jsonObject.optInt("agentQuantity"));
            setSeaType(jsonObject.optInt("seaType"));
            setPostName(jsonObject.optString("postName"));
            setCountryId(jsonObject.optString("countryId"));
            setProcessCycle(jsonObject.optInt("processCycle"));
            setProcessCycleHigh(jsonObject.optInt("processCycleHigh"));
            setCollect(jsonObject.optBoolean("collect"));
            setGender(jsonObject.optInt("gender"));
            setMinAge(jsonObject.optInt("minAge"));
            setMaxAge(jsonObject.optInt("maxAge"));
            setMinSalary(jsonObject.optInt("minSalary"));
            setMaxSalary(jsonObject.optInt("maxSalary"));
            setSalary(jsonObject.optInt("salary"));
            setSalaryHigh(jsonObject.optInt("salaryHigh"));
            setValidityDate(jsonObject.optString("validityDate"));
            setContractYear(jsonObject.optInt("contractYear"));
            setEducation(jsonObject.optInt("education"));
            setListPrice(jsonObject.optString("listPrice"));
            // Missing deposit yields NaN (see the field).
            setDeposit(jsonObject.optDouble("deposit"));
            setRebate(jsonObject.optInt("rebate"));
            setDescription(optString(jsonObject, "description"));
            setTagName(jsonObject.optString("tagName"));
            setStatus(jsonObject.optInt("status"));
            setSwitchStatus(jsonObject.optInt("switchStatus"));
            // The key read is "creteTime", and it lands in createTime through setCreteTime. A
            // "createTime" key in the JSON is not read.
            setCreteTime(optString(jsonObject, "creteTime"));
            setModifyTime(optString(jsonObject, "modifyTime"));
            setPassType(optString(jsonObject, "passType"));
            setBaseSalary(optString(jsonObject, "baseSalary"));
            setJobClaim(optString(jsonObject, "jobClaim"));
            setWorkTime(optString(jsonObject, "workTime"));
            setWorkLocation(optString(jsonObject, "workLocation"));
            setOtherRemark(optString(jsonObject, "otherRemark"));
            setCompanyName(optString(jsonObject, "companyName"));
            setDelete(jsonObject.optBoolean("delete"));
            setAgentJob(jsonObject.optBoolean("agentJob"));
            setPid(optString(jsonObject, "pid"));
            setRefuseReason(optString(jsonObject, "refuseReason"));
            setSourceUserId(optString(jsonObject, "sourceUserId"));
            // optDouble returns a primitive NaN for a missing key. Autoboxing then stores NaN
            // rather than leaving commission null.
            setCommission(jsonObject.optDouble("commission"));
            setIsShowAgent(jsonObject.optInt("isShowAgent"));
            setIsShowContact(jsonObject.optInt("isShowContact"));
            setIsShowRefresh(jsonObject.optInt("isShowRefresh"));
            setIsShowUnAgent(jsonObject.optInt("isShowUnAgent"));
            // The JSON keys keep the "is" prefix, while these setters drop it (setPlatformJob,
            // setOwnerPost, setShowShare, setShowReport, setKaJob).
            setPlatformJob(jsonObject.optBoolean("isPlatformJob"));
            setIsAllow(jsonObject.optInt("isAllow"));
            setOwnerPost(jsonObject.optBoolean("isOwnerPost"));
            setShowShare(jsonObject.optInt("isShowShare"));
            setShowReport(jsonObject.optInt("isShowReport"));
            setKaJob(jsonObject.optBoolean("isKaJob"));
            setInterviewTimeStart(optString(jsonObject, "interviewTimeStart"));
            setInterviewTimeEnd(optString(jsonObject, "interviewTimeEnd"));
            setInterviewMode(optString(jsonObject, "interviewMode"));
            // Assigned straight to the public field, since it has no setter.
            haveBeenAuthPass= jsonObject.optBoolean("haveBeenAuthPass");
            // "visaType" is read twice. Here it becomes text; if the server sent an object, this
            // string holds that object's JSON text. The same object also feeds visaTypeTagList
            // below.
            setVisaType(optString(jsonObject, "visaType"));
            setDepositAutoRefund(jsonObject.optBoolean("depositAutoRefund"));
            setWholeGuarantee(jsonObject.optBoolean("wholeGuarantee"));
            setCityId(optString(jsonObject, "cityId"));
            setMainLand(jsonObject.optBoolean("mainLand"));
            // Plain optString, so unlike the helper-read fields, an explicit null is not mapped to
            // "".
            setGuaranteeIcon(jsonObject.optString("guaranteeIcon"));


            //职位
            JSONArray postArray = jsonObject.optJSONArray("post");
            // Entries are appended, never cleared. Calling parse again on the same instance adds a
            // second copy of each tag. A missing or non-array "post" key leaves the list
            // unchanged.
            if (postArray != null) {
                for (int i = 0; i < postArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null goes straight to PostInfoTagModel.
                    PostInfoTagModel model = new PostInfoTagModel(postArray.optJSONObject(i));
                    postTagList.add(model);
                }
            }
            // 右上角标签信息
            JSONArray tagArray = jsonObject.optJSONArray("tag");
            // The "tag" array fills tagList under the same append-only rule as postTagList.
            if (tagArray != null) {
                for (int i = 0; i < tagArray.length(); i++) {
                    PostInfoTagModel model = new PostInfoTagModel(tagArray.optJSONObject(i));
                    tagList.add(model);
                }
            }
            //签证类型
            JSONObject visaObject = jsonObject.optJSONObject("visaType");
            // An object-valued "visaType" adds exactly one entry. A string value makes
            // optJSONObject return null, so the list stays as it was.
            if (visaObject != null) {
                PostInfoTagModel model = new PostInfoTagModel(visaObject);
                visaTypeTagList.add(model);
            }
            // 封面图片
            JSONArray mediaCoversArray = jsonObject.optJSONArray("mediaCovers");
            // Each "mediaCovers" element becomes one MediaCoversModel, appended in array order.
            if (mediaCoversArray != null) {
                for (int i = 0; i < mediaCoversArray.length(); i++) {
                    MediaCoversModel model = new MediaCoversModel(mediaCoversArray.optJSONObject(i));
                    mediaCoversList.add(model);
                }
            }

        } catch (Throwable e) {
        }
    }

    /**
     * isNull is true both when the key is absent and when it holds JSON null, and both cases give
     * "". Otherwise the value is converted to text, so the null fallback is never returned and the
     * result is never null. For example, {"pid": null} gives "" and {"pid": 12} gives "12".
     */
    public static String optString(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? "" : jsonObject.optString(key, null);
    }

    /**
     * May return null (default or parcelled null), NaN (parsed with no commission key) or a real
     * value, so callers need to handle all three.
     */
    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public String getInterviewTimeStart() {
        return interviewTimeStart;
    }

    public void setInterviewTimeStart(String interviewTimeStart) {
        this.interviewTimeStart = interviewTimeStart;
    }

    public String getInterviewTimeEnd() {
        return interviewTimeEnd;
    }

    public void setInterviewTimeEnd(String interviewTimeEnd) {
        this.interviewTimeEnd = interviewTimeEnd;
    }

    public String getInterviewMode() {
        return interviewMode;
    }

    public void setInterviewMode(String interviewMode) {
        this.interviewMode = interviewMode;
    }

    public int getIsShowShare() {
        return isShowShare;
    }

    /**
     * Named setShowShare, but it pairs with getIsShowShare; parse calls it for the "isShowShare"
     * key.
     */
    public void setShowShare(int showShare) {
        isShowShare = showShare;
    }

    public int getIsShowReport() {
        return isShowReport;
    }

    /**
     * Pairs with getIsShowReport; parse calls it for the "isShowReport" key.
     */
    public void setShowReport(int showReport) {
        isShowReport = showReport;
    }

    public boolean isOwnerPost() {
        return isOwnerPost;
    }

    public void setOwnerPost(boolean ownerPost) {
        isOwnerPost = ownerPost;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getLowerJobId() {
        return lowerJobId;
    }

    public void setLowerJobId(String lowerJobId) {
        this.lowerJobId = lowerJobId;
    }

    /**
     * Returns the held instance itself. It can be null after unparcelling if the sender held null.
     */
    public JobPublishModel getJobPublishModel() {
        return jobPublishModel;
    }

    public boolean isPlatformJob() {
        return isPlatformJob;
    }

    public void setPlatformJob(boolean platformJob) {
        isPlatformJob = platformJob;
    }

    public int getIsShowAgent() {
        return isShowAgent;
    }

    public void setIsShowAgent(int isShowAgent) {
        this.isShowAgent = isShowAgent;
    }

    public int getIsShowUnAgent() {
        return isShowUnAgent;
    }

    public void setIsShowUnAgent(int isShowUnAgent) {
        this.isShowUnAgent = isShowUnAgent;
    }

    public int getIsShowContact() {
        return isShowContact;
    }

    public void setIsShowContact(int isShowContact) {
        this.isShowContact = isShowContact;
    }

    public void setJobPublishModel(JobPublishModel jobPublishModel) {
        this.jobPublishModel = jobPublishModel;
    }

    public int getIsAllow() {
        return isAllow;
    }

    public void setIsAllow(int isAllow) {
        this.isAllow = isAllow;
    }

    public int getIsShowRefresh() {
        return isShowRefresh;
    }

    public void setIsShowRefresh(int isShowRefresh) {
        this.isShowRefresh = isShowRefresh;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    /**
     * Live list: changes made through it show up in this post and in anything later written to a
     * parcel.
     */
    public ArrayList<PostInfoTagModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<PostInfoTagModel> tagList) {
        this.tagList = tagList;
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

    public int getAgentQuantity() {
        return agentQuantity;
    }

    public void setAgentQuantity(int agentQuantity) {
        this.agentQuantity = agentQuantity;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Despite the spelling, this writes createTime and pairs with getCreateTime.
     */
    public void setCreteTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public String getBaseSalary() {
        return baseSalary;
    }

    public void setBaseSalary(String baseSalary) {
        this.baseSalary = baseSalary;
    }

    public String getJobClaim() {
        return jobClaim;
    }

    public void setJobClaim(String jobClaim) {
        this.jobClaim = jobClaim;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    public void setWorkLocation(String workLocation) {
        this.workLocation = workLocation;
    }

    public String getOtherRemark() {
        return otherRemark;
    }

    public void setOtherRemark(String otherRemark) {
        this.otherRemark = otherRemark;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isAgentJob() {
        return agentJob;
    }

    public void setAgentJob(boolean agentJob) {
        this.agentJob = agentJob;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getSeaType() {
        return seaType;
    }

    public void setSeaType(int seaType) {
        this.seaType = seaType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProcessCycle() {
        return processCycle;
    }

    public void setProcessCycle(int processCycle) {
        this.processCycle = processCycle;
    }

    public int getProcessCycleHigh() {
        return processCycleHigh;
    }

    public void setProcessCycleHigh(int processCycleHigh) {
        this.processCycleHigh = processCycleHigh;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinSalary() {
        return minSalary;
    }

    public void setMinSalary(int minSalary) {
        this.minSalary = minSalary;
    }

    public int getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(int maxSalary) {
        this.maxSalary = maxSalary;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getSalaryHigh() {
        return salaryHigh;
    }

    public void setSalaryHigh(int salaryHigh) {
        this.salaryHigh = salaryHigh;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public int getContractYear() {
        return contractYear;
    }

    public void setContractYear(int contractYear) {
        this.contractYear = contractYear;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    /**
     * NaN when parse found no deposit key, so compare with Double.isNaN before doing arithmetic.
     */
    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * Live list, like the other list getters.
     */
    public ArrayList<MediaCoversModel> getMediaCoversList() {
        return mediaCoversList;
    }

    public void setMediaCoversList(ArrayList<MediaCoversModel> mediaCoversList) {
        this.mediaCoversList = mediaCoversList;
    }

    public ArrayList<PostInfoTagModel> getPostTagList() {
        return postTagList;
    }

    public void setPostTagList(ArrayList<PostInfoTagModel> postTagList) {
        this.postTagList = postTagList;
    }

    public ArrayList<PostInfoTagModel> getVisaTypeTagList() {
        return visaTypeTagList;
    }

    public void setVisaTypeTagList(ArrayList<PostInfoTagModel> visaTypeTagList) {
        this.visaTypeTagList = visaTypeTagList;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor: each value must be read back in
     * exactly this order and type. Booleans go out as one byte each, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte(this.is2BJob ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is2CJob ? (byte) 1 : (byte) 0);
        dest.writeString(this.sourceId);
        dest.writeString(this.userId);
        dest.writeString(this.companyId);
        dest.writeString(this.lowerJobId);
        dest.writeInt(this.agentQuantity);
        dest.writeInt(this.seaType);
        dest.writeString(this.name);
        dest.writeString(this.countryId);
        dest.writeString(this.postName);
        dest.writeString(this.workAddress);
        dest.writeInt(this.processCycle);
        dest.writeInt(this.processCycleHigh);
        dest.writeByte(this.collect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gender);
        dest.writeInt(this.minAge);
        dest.writeInt(this.maxAge);
        dest.writeInt(this.minSalary);
        dest.writeInt(this.maxSalary);
        dest.writeInt(this.salary);
        dest.writeInt(this.salaryHigh);
        dest.writeString(this.validityDate);
        dest.writeInt(this.contractYear);
        dest.writeInt(this.education);
        dest.writeString(this.listPrice);
        dest.writeDouble(this.deposit);
        dest.writeInt(this.rebate);
        dest.writeString(this.description);
        dest.writeString(this.tagName);
        dest.writeInt(this.status);
        dest.writeInt(this.switchStatus);
        dest.writeString(this.createTime);
        dest.writeString(this.modifyTime);
        dest.writeString(this.passType);
        dest.writeString(this.baseSalary);
        dest.writeString(this.jobClaim);
        dest.writeString(this.workTime);
        dest.writeString(this.workLocation);
        dest.writeString(this.otherRemark);
        dest.writeString(this.companyName);
        dest.writeByte(this.delete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.agentJob ? (byte) 1 : (byte) 0);
        dest.writeString(this.pid);
        dest.writeString(this.refuseReason);
        dest.writeString(this.sourceUserId);
        // writeValue is used because commission is boxed. It tags the type, so null and NaN both
        // survive the round trip.
        dest.writeValue(this.commission);
        dest.writeInt(this.isShowAgent);
        dest.writeInt(this.isShowUnAgent);
        dest.writeInt(this.isShowContact);
        dest.writeInt(this.isAllow);
        dest.writeByte(this.isOwnerPost ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isShowRefresh);
        dest.writeByte(this.isPlatformJob ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isShowShare);
        dest.writeInt(this.isShowReport);
        // writeTypedList writes a count and then each element through its own writeToParcel. A
        // null list is written as a marker and comes back as null.
        dest.writeTypedList(this.postTagList);
        dest.writeTypedList(this.mediaCoversList);
        dest.writeTypedList(this.tagList);
        dest.writeTypedList(this.visaTypeTagList);
        // writeParcelable records the class name with the data, which is why the reader supplies a
        // class loader. A null model is allowed.
        dest.writeParcelable(this.jobPublishModel, flags);
        dest.writeString(this.interviewTimeStart);
        dest.writeString(this.interviewTimeEnd);
        // visaType precedes interviewMode here and in the reader, so moving either line means
        // moving its partner.
        dest.writeString(this.visaType);
        dest.writeString(this.interviewMode);
        dest.writeByte(this.haveBeenAuthPass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.depositAutoRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wholeGuarantee ? (byte) 1 : (byte) 0);
        dest.writeString(this.cityId);
        dest.writeString(this.provinceId);
        dest.writeByte(this.isKaJob ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mainLand ? (byte) 1 : (byte) 0);
        dest.writeString(this.guaranteeIcon);
    }

    /**
     * Rebuilds a post without calling parse, reading fields in the exact order writeToParcel wrote
     * them. Reading one field out of order would shift every later value into the wrong field or
     * type.
     */
    protected PostInfoModel(Parcel in) {
        this.id = in.readString();
        // Any non-zero byte reads as true, matching the 1/0 encoding used when writing.
        this.is2BJob = in.readByte() != 0;
        this.is2CJob = in.readByte() != 0;
        this.sourceId = in.readString();
        this.userId = in.readString();
        this.companyId = in.readString();
        this.lowerJobId = in.readString();
        this.agentQuantity = in.readInt();
        this.seaType = in.readInt();
        this.name = in.readString();
        this.countryId = in.readString();
        this.postName = in.readString();
        this.workAddress = in.readString();
        this.processCycle = in.readInt();
        this.processCycleHigh = in.readInt();
        this.collect = in.readByte() != 0;
        this.gender = in.readInt();
        this.minAge = in.readInt();
        this.maxAge = in.readInt();
        this.minSalary = in.readInt();
        this.maxSalary = in.readInt();
        this.salary = in.readInt();
        this.salaryHigh = in.readInt();
        this.validityDate = in.readString();
        this.contractYear = in.readInt();
        this.education = in.readInt();
        this.listPrice = in.readString();
        this.deposit = in.readDouble();
        this.rebate = in.readInt();
        this.description = in.readString();
        this.tagName = in.readString();
        this.status = in.readInt();
        this.switchStatus = in.readInt();
        this.createTime = in.readString();
        this.modifyTime = in.readString();
        this.passType = in.readString();
        this.baseSalary = in.readString();
        this.jobClaim = in.readString();
        this.workTime = in.readString();
        this.workLocation = in.readString();
        this.otherRemark = in.readString();
        this.companyName = in.readString();
        this.delete = in.readByte() != 0;
        this.agentJob = in.readByte() != 0;
        this.pid = in.readString();
        this.refuseReason = in.readString();
        this.sourceUserId = in.readString();
        // readValue returns either a Double or null, depending on the tag written by writeValue.
        this.commission = (Double) in.readValue(Double.class.getClassLoader());
        this.isShowAgent = in.readInt();
        this.isShowUnAgent = in.readInt();
        this.isShowContact = in.readInt();
        this.isAllow = in.readInt();
        this.isOwnerPost = in.readByte() != 0;
        this.isShowRefresh = in.readInt();
        this.isPlatformJob = in.readByte() != 0;
        this.isShowShare= in.readInt();
        this.isShowReport= in.readInt();



        // Each element is rebuilt by its type's CREATOR. A null marker yields a null list, which
        // replaces the empty list from the field initializer.
        this.postTagList = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        this.mediaCoversList  = in.createTypedArrayList(MediaCoversModel.CREATOR);
        this.tagList = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        this.visaTypeTagList = in.createTypedArrayList(PostInfoTagModel.CREATOR);
        // The class loader lets the platform resolve the class name stored by writeParcelable.
        this.jobPublishModel = in.readParcelable(JobPublishModel.class.getClassLoader());

        this.interviewTimeStart = in.readString();
        this.interviewTimeEnd = in.readString();
        // Read here, between interviewTimeEnd and interviewMode, to match the write order.
        this.visaType=in.readString();
        this.interviewMode = in.readString();
        this.haveBeenAuthPass = in.readByte() != 0;
        this.depositAutoRefund = in.readByte() != 0;
        this.wholeGuarantee = in.readByte() != 0;
        this.cityId = in.readString();
        this.provinceId = in.readString();
        this.isKaJob = in.readByte() != 0;
        this.mainLand = in.readByte() != 0;
        this.guaranteeIcon = in.readString();
    }

    /**
     * The platform looks up this static field by name to rebuild posts from a Parcel. It must stay
     * public, static and named CREATOR.
     */
    public static final Creator<PostInfoModel> CREATOR = new Creator<PostInfoModel>() {
        @Override
        public PostInfoModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which is reachable only from here or
            // from subclasses.
            return new PostInfoModel(source);
        }

        @Override
        public PostInfoModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform fills when
            // unparcelling arrays of posts.
            return new PostInfoModel[size];
        }
    };
}
