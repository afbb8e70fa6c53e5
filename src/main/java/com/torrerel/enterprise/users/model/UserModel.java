/*
 * Models the logged-in user and their company: account identity, verification states, permissions,
 * membership levels and the token, plus constants for the codes those fields hold. parse fills the
 * public fields from a login JSON object, turning missing or null strings into empty strings, and
 * also pushes the recognized recruiter role and the feature list into the shared UserManager
 * singleton. The Parcel constructor and writeToParcel must keep the same field order so the model
 * can pass between Android components. Errors during parse are swallowed, leaving whatever fields
 * were set before the failure.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc : 登录用户信息model
 */
public class UserModel implements Parcelable {
    //认证状态
    public static final int AUTH_ING = 1;
    public static final int AUTH_SUCCESS = 2;
    public static final int AUTH_FAILE = 3;
    //普通招聘者
    public static final int SALESMAN = 2;
    //管理员
    public static final int ADMIN = 1;
    //线上代理顾问
    public static final String ONLIN = "online_agent_consultant";
    //线下代理顾问
    public static final String OFFLINE = "offline_agent_consultant";
    //公司认证
    public static final int USER_TYPE_COMPANY = 1;
    //个人认证
    public static final int USER_TYPE_PERSONAL = 0;
    //未选择认证
    public static final int USER_TYPE_NO = -1;
    //未认证
    public static final int COMPAY_UNAUTH = -1;
    //审核中
    public static final int COMPAY_AUTHING = 0;
    //审核成功
    public static final int COMPAY_SUCCESS = 1;
    //审核失败
    public static final int COMPAY_FAIL = 2;
    //暂停
    public static final int COMPAY_SUSPENDED = 3;
    //B端招聘者角色
    public static final String BTOB = "B2b";
    //C端招聘者角色
    public static final String B2b2c = "B2b2c";
    //自主发布标识
    public static final String PUBLISH_POST = "1";
    //代发标识
    public static final String AGENT_POST = "2";
    //默认头像
    public static final String DEFAULT_AV_URL = "https://cdn.example/logo/logo-b-120.png";

    /**
     * Read with optInt and no fallback, so an absent key gives 0, which is none of the AUTH_*
     * codes.
     */
    public int authUserStatus;
    public String companyName;
    public String mobile;
    public String avatar;
    public String companyShortName;
    public String token;
    public boolean qualification;
    public String companyId;
    /**
     * Starts at -1 and parse also falls back to -1, so an instance without this key reports
     * unverified either way.
     */
    public int authCompanyStatus = COMPAY_UNAUTH;
    //公司认证审核状态
    public int authCompanyStatusTemp = COMPAY_UNAUTH;
    public String userName;
    public String nickname;
    /**
     * Parsed with optInt, so an absent key gives 0, a value that neither ADMIN nor SALESMAN uses.
     */
    public int userCompanyRole;
    public String userId;
    /**
     * Falls back to -1 (USER_TYPE_NO) in parse; the checks below treat only 1 as company
     * verification.
     */
    public int authType;
    public String companyAdminUserName;
    public String companyFailReason;
    public String userFailReason;
    public long seekerReportedNumber;
    public boolean passwordFlag;
    public long areaCode;
    //招聘者角色
    public String companyRoles = "";
    //权益列表
    public List<String> userFeatures = new ArrayList<>();
    //是否签约(true签约、false未签约)
    public boolean isSignCompany;
    public boolean isCertification;
    //是否有b端权限
    public boolean b2bPermission;

    //是否是优质人力公司
    public boolean highQualityCompany;
    //公司会员截止时间
    public String companyMemberEndTime;
    //公司会员等级
    public int companyMemberLevel;
    //个人会员等级
    public int memberLevel;

    //是否可发布/代理KA职位
    public boolean canPubKaJob;
    public boolean canAgentKaJob;

    //黄金vip
    public boolean gold_vip;

    //体验版
    public boolean evaluationVersion;
    //认证成功是否弹窗
    public boolean certificationSuccessPop;

    //toc权限
    public boolean tocPermission;

    public boolean zeroJobPriv;

    /**
     * 全额保障
     */
    public boolean wholeGuaranteeSwitch;

    /**
     * 国家id
     */
    public String countryId;

    /**
     * 信用等级
     */
    public String creditLevel;

    /**
     * Needs both conditions: for example authType 1 with authCompanyStatus 0 (under review) gives
     * false, and only authType 1 with status 1 gives true.
     */
    public boolean isApproveSuccess() {
        return 1 == authType && authCompanyStatus == COMPAY_SUCCESS;
    }

    /// 是否是公司认证,未认证也是公司认证
    public boolean isComPay() {
        return 1 == authType;
    }

    public UserModel() {

    }

    /**
     * Converts the Gson tree to text and re-reads it with org.json; unlike the other constructors
     * this one can throw, since bad text fails in the JSONObject constructor before parse runs.
     */
    public UserModel(JsonObject jsonObject) throws Exception {
        parse(new JSONObject(jsonObject.toString()));
    }

    /**
     * Never throws, since parse catches everything.
     */
    public UserModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * isNull is true for both a missing key and a JSON null, and both cases return an empty
     * string, so string fields parsed through here are never null.
     */
    public static String optString(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key, "");
    }

    public void parse(JSONObject jsonObject) {
        try {
            companyId = optString(jsonObject, "companyId");
            // Both fall back to -1, matching COMPAY_UNAUTH, instead of optInt's default 0, which
            // would mean under review.
            authCompanyStatus = jsonObject.optInt("authCompanyStatus", -1);
            authCompanyStatusTemp = jsonObject.optInt("authCompanyStatusTemp", -1);
            authUserStatus = jsonObject.optInt("authUserStatus");
            companyName = optString(jsonObject, "companyName");
            companyShortName = optString(jsonObject, "companyShortName");
            // The JSON keys differ from the field names here and for userId, which comes from
            // "id".
            userName = optString(jsonObject, "name");
            mobile = optString(jsonObject, "mobile");
            nickname = optString(jsonObject, "nickname");
            userCompanyRole = jsonObject.optInt("userCompanyRole");
            userId = optString(jsonObject, "id");
            avatar = optString(jsonObject, "avatar");
            authType = jsonObject.optInt("authType", -1);
            token = optString(jsonObject, "token");
            userFailReason = optString(jsonObject, "userFailReason");
            companyFailReason = optString(jsonObject, "companyFailReason");
            companyAdminUserName = optString(jsonObject, "companyAdminUserName");
            qualification = jsonObject.optBoolean("qualification");
            seekerReportedNumber = jsonObject.optLong("seekerReportedNumber");
            passwordFlag = jsonObject.optBoolean("passwordFlag");
            areaCode = jsonObject.optLong("areaCode");
            isSignCompany = jsonObject.optBoolean("isSignCompany");
            isCertification = jsonObject.optBoolean("isCertification");
            b2bPermission = jsonObject.optBoolean("b2bPermission");
            highQualityCompany = jsonObject.optBoolean("highQualityCompany");
            companyMemberEndTime = FormatUtils.optStringOrEmpty(jsonObject, "companyMemberEndTime");
            companyMemberLevel = jsonObject.optInt("companyMemberLevel");
            memberLevel = jsonObject.optInt("memberLevel");
            canPubKaJob = jsonObject.optBoolean("canPubKaJob");
            canAgentKaJob = jsonObject.optBoolean("canAgentKaJob");
            gold_vip = jsonObject.optBoolean("gold_vip");
            evaluationVersion = jsonObject.optBoolean("evaluationVersion");
            certificationSuccessPop = jsonObject.optBoolean("certificationSuccessPop");
            tocPermission = jsonObject.optBoolean("tocPermission");
            zeroJobPriv = jsonObject.optBoolean("zeroJobPriv");
            wholeGuaranteeSwitch = jsonObject.optBoolean("wholeGuaranteeSwitch");
            // These two use plain optString instead of the helper above, so they do not go through
            // the isNull check.
            countryId = jsonObject.optString("countryId");
            creditLevel = jsonObject.optString("creditLevel");

            //招聘者角色
            JSONArray roles = jsonObject.optJSONArray("roles");
            // Only values equal to one of the four role constants are kept; for example ["B2b",
            // "other", "online_agent_consultant"] leaves companyRoles as
            // "online_agent_consultant".
            if (roles != null) {
                for (int i = 0; i < roles.length(); i++) {
                    // Falls back to "" so the string switch never sees null, which would throw.
                    String role = roles.optString(i, "");
                    switch (role) {
                        case OFFLINE:
                        case ONLIN:
                        case B2b2c:
                        case BTOB:
                            companyRoles = role;
                            break;
                    }
                }
                // Runs whenever the roles array exists, even when empty, and then passes the
                // current companyRoles, which is "" on a fresh instance.
                UserManager.getInstance().setCompanyRoles(companyRoles);
            }

            //权益列表
            JSONArray userFeatures = jsonObject.optJSONArray("userFeatures");
            if (userFeatures != null && userFeatures.length() > 0) {
                for (int i = 0; i < userFeatures.length(); i++) {
                    // opt(i).toString() keeps each entry as text, so a number becomes its decimal
                    // string.
                    this.userFeatures.add(userFeatures.opt(i).toString());
                }
                // Passes the list's toString form, e.g. "[a, b]" for two features; skipped
                // entirely when the array is missing or empty.
                UserManager.getInstance().setUserFeatures(this.userFeatures + "");
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the order writeToParcel writes. Fields declared after memberLevel are read
     * last, in declaration order.
     */
    protected UserModel(Parcel in) {
        authUserStatus = in.readInt();
        companyName = in.readString();
        mobile = in.readString();
        avatar = in.readString();
        companyShortName = in.readString();
        token = in.readString();
        qualification = in.readByte() != 0;
        companyId = in.readString();
        authCompanyStatus = in.readInt();
        authCompanyStatusTemp = in.readInt();
        userName = in.readString();
        nickname = in.readString();
        userCompanyRole = in.readInt();
        userId = in.readString();
        authType = in.readInt();
        companyAdminUserName = in.readString();
        companyFailReason = in.readString();
        userFailReason = in.readString();
        seekerReportedNumber = in.readLong();
        passwordFlag = in.readByte() != 0;
        areaCode = in.readLong();
        // companyRoles sits between areaCode and isSignCompany in the parcel, not where it is
        // declared, so its position must move together with writeToParcel.
        companyRoles = in.readString();
        isSignCompany = in.readByte() != 0;
        isCertification = in.readByte() != 0;
        b2bPermission = in.readByte() != 0;
        highQualityCompany = in.readByte() != 0;
        // Fills the existing userFeatures list instead of creating a new one, so the field
        // initializer must have run first.
        in.readStringList(userFeatures);
        companyMemberEndTime = in.readString();
        companyMemberLevel = in.readInt();
        memberLevel = in.readInt();
        canPubKaJob = in.readByte() != 0;
        canAgentKaJob = in.readByte() != 0;
        gold_vip = in.readByte() != 0;
        evaluationVersion = in.readByte() != 0;
        certificationSuccessPop = in.readByte() != 0;
        tocPermission = in.readByte() != 0;
        zeroJobPriv = in.readByte() != 0;
        wholeGuaranteeSwitch = in.readByte() != 0;
        countryId = in.readString();
        creditLevel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes and userFeatures as a string list; every change
        // here needs the same change at the same position in the Parcel constructor.
        dest.writeInt(authUserStatus);
        dest.writeString(companyName);
        dest.writeString(mobile);
        dest.writeString(avatar);
        dest.writeString(companyShortName);
        dest.writeString(token);
        dest.writeByte((byte) (qualification ? 1 : 0));
        dest.writeString(companyId);
        dest.writeInt(authCompanyStatus);
        dest.writeInt(authCompanyStatusTemp);
        dest.writeString(userName);
        dest.writeString(nickname);
        dest.writeInt(userCompanyRole);
        dest.writeString(userId);
        dest.writeInt(authType);
        dest.writeString(companyAdminUserName);
        dest.writeString(companyFailReason);
        dest.writeString(userFailReason);
        dest.writeLong(seekerReportedNumber);
        dest.writeByte((byte) (passwordFlag ? 1 : 0));
        dest.writeLong(areaCode);
        dest.writeString(companyRoles);
        dest.writeByte((byte) (isSignCompany ? 1 : 0));
        dest.writeByte((byte) (isCertification ? 1 : 0));
        dest.writeByte((byte) (b2bPermission ? 1 : 0));
        dest.writeByte((byte) (highQualityCompany ? 1 : 0));
        dest.writeStringList(userFeatures);
        dest.writeString(companyMemberEndTime);
        dest.writeInt(companyMemberLevel);
        dest.writeInt(memberLevel);
        dest.writeByte((byte) (canPubKaJob ? 1 : 0));
        dest.writeByte((byte) (canAgentKaJob ? 1 : 0));
        dest.writeByte((byte) (gold_vip ? 1 : 0));
        dest.writeByte((byte) (evaluationVersion ? 1 : 0));
        dest.writeByte((byte) (certificationSuccessPop ? 1 : 0));
        dest.writeByte((byte) (tocPermission ? 1 : 0));
        dest.writeByte((byte) (zeroJobPriv ? 1 : 0));
        dest.writeByte((byte) (wholeGuaranteeSwitch ? 1 : 0));
        dest.writeString(countryId);
        dest.writeString(creditLevel);
    }

    /**
     * Android uses this static field to rebuild instances; newArray only allocates empty slots.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

}
