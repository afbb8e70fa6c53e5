/*
 * Holds one posting record (title, work address, salary range, counters, company and tags) and
 * supplies static helpers that turn salary amounts into short text with 千/万 units and that show or
 * hide a view by applicant count and newOldFlag. Both JSON constructors route to parse, which
 * fills the fields through the setters and appends tag entries to the two tag lists. getIsDaobao,
 * getIsZizhi and getIsHehuoren then scan those lists, or the company's tag list, for fixed tag
 * ids. Instances cross Android component boundaries as Parcelables, so the reading constructor
 * must consume values in exactly the order writeToParcel emits them.
 */
package com.torrerel.enterprise.postmanage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.users.UserManager;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostListModel implements Parcelable {
    public static final int STATUS_OFF = 1;                  // 已下架
    public static final int STATUS_AUDITING = 2;               // 审核中
    public static final int STATUS_NO = 0;
    public static final int STATUS_TYPE_OFF = 3;                  // 下架类型
    public static final int STATUS_TYPE_NO_AGREE = 4;          // 未通过类型

    public static final int DAN_BAO = 2214;                // 担保
    public static final int ZI_ZHI = 2215;                // 资质
    public static final int HE_HUO = 2216;
    /**
     * Compared with newOldFlag in the three-argument getVisibleView; these share the value 1 with
     * STATUS_OFF, so the two groups of constants must not be mixed.
     */
    public static final int OLD_STATUS = 1;        // 旧状态
    public static final int NEW_STATUS = 2;        // 新状态


    /**
     * These three public flags are never read from JSON; only callers set them, and they travel
     * through the Parcel.
     */
    public boolean isFirst = false;
    public boolean isFankui = false;               // 是否为反馈
    public boolean isFirstShow = false;
    private String id;
    private int recordId;

    private String name;                  // 标题
    private String workAddress;           // 工作地址
    private long salary;                  // 工资Low
    private long salaryHigh;                  //工资High
    private int status;                   // 状态
    private long modifyTime;              // 时间
    private long applyment;               // 报名数
    private long comment;                 // 不合适数
    private long browseNumber;            // 浏览数
    private CompanyModel companyModel;    // 公司信息
    /**
     * Both tag lists start empty so parse can append without a null check; getIsDaobao still
     * guards against null because setSystemTagLIst can store one.
     */
    private ArrayList<TagModel> tagList = new ArrayList<>();; // 标签
    private ArrayList<TagModel> systemTagLIst = new ArrayList<>();
    /**
     * Drives the three-argument getVisibleView together with applyment.
     */
    private int newOldFlag;
    private int listPrice;
    private String userName;
    private boolean agentJob;

    public void PostListModel() {
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * Formats a monthly amount as a yearly total with a unit suffix, so for example 5000 becomes
     * 60000 and prints as "6万".
     */
    public static String getStrThousand(long salary) {
        long sale = salary * 12;
        String value = "";
        // Totals of zero or below match no branch and the empty string is returned.
        if (sale > 0 && sale < 1000) {
            value = String.format("%s", sale);
        }
        if (sale >= 1000 && sale < 10000) {
            // Thousands are divided by 1000 and rounded half-up to a whole number, so 6500 gives
            // 6.5 and then "7千".
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 1000));
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = String.format("%s" + "千", bd);
        } else if (sale >= 10000 && sale < 100000) {
            // Ten-thousands keep one decimal place, and the split on the dot drops a trailing .0:
            // 60000 gives "6万", while 54000 gives "5.4万".
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 10000));
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            String ss = bd.toString();
            String[] str = ss.split("\\.");
            if (str.length == 2) {
                int ff = Integer.parseInt(str[1]);
                if (ff == 0) {
                    value = String.format("%s" + "万", str[0]);
                } else {
                    value = String.format("%s" + "万", ss);
                }
            }

        } else if (sale >= 100000) {
            // From 100000 up the value is rounded to a whole 万, so 125000 gives 12.5 and then
            // "13万".
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 10000));
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = String.format("%s" + "万", bd);
        }
        return value;
    }
    /**
     * Same buckets as getStrThousand but applied to the amount as given, without multiplying by
     * 12: 8500 gives "9千", 15000 gives "1.5万", and 0 or below gives the empty string.
     */
    public static String getMonthStrThousand(long salary) {
        String value = "";
        long sale = salary;
        if (sale > 0 && sale < 1000) {
            value = String.format("%s", sale);
        }
        if (sale >= 1000 && sale < 10000) {
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 1000));
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = String.format("%s" + "千", bd);
        } else if (sale >= 10000 && sale < 100000) {
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 10000));
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            String ss = bd.toString();
            String[] str = ss.split("\\.");
            if (str.length == 2) {
                int ff = Integer.parseInt(str[1]);
                if (ff == 0) {
                    value = String.format("%s" + "万", str[0]);
                } else {
                    value = String.format("%s" + "万", ss);
                }
            }

        } else if (sale >= 100000) {
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 10000));
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = String.format("%s" + "万", bd);
        }
        return value;
    }
    /**
     * Only switches to 万 from 10000 up; everything below, including 0 and negatives, prints as the
     * plain number, so 8000 gives "8000" and 25000 gives "2.5万".
     */
    public static String getMonthStrToW(long salary) {
        String value = "";
        long sale = salary;

        if (sale >= 10000 && sale < 100000) {
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 10000));
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            String ss = bd.toString();
            String[] str = ss.split("\\.");
            if (str.length == 2) {
                int ff = Integer.parseInt(str[1]);
                if (ff == 0) {
                    value = String.format("%s" + "万", str[0]);
                } else {
                    value = String.format("%s" + "万", ss);
                }
            }

        } else if (sale >= 100000) {
            BigDecimal bd = new BigDecimal((Double.valueOf(sale) / 10000));
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = String.format("%s" + "万", bd);
        }else{
            value = String.format("%s", sale);
        }
        return value;
    }

    /**
     * Amounts from 1 to 999 print as they are; all others, including 0, are divided by 1000 and
     * rounded half-up with a "k" suffix: 2500 gives "3k" and 0 gives "0k".
     */
    public static String getStrSalary(long salary) {
        String value = "";
        if (salary > 0 && salary < 1000) {
            value = String.format("%s", salary);
        } else {
            BigDecimal bd = new BigDecimal((Double.valueOf(salary) / 1000));
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = String.format("%sk", bd);
        }
        return value;
    }

    /**
     * Leaves v unchanged when the user's auth type status is non-zero; otherwise it picks
     * visibility from newOldFlag and applyment, with the checks below applied in order.
     */
    public static void getVisibleView(View v, int newOldFlag, int applyment) {
        if (v == null) {
            return;
        }
        if (UserManager.getInstance().getUserAuthTypeStatus() != 0) {
            //能看
            return;
        }

        // Any flag of 1 or more with more than 5 applicants shows the view, e.g. flag 2 with
        // applyment 8 gives VISIBLE.
        if (newOldFlag >= OLD_STATUS && applyment > 5) {
            v.setVisibility(View.VISIBLE);
            return;
        }
        // Reaching here with flag 1 means 5 or fewer applicants; flag 0 with fewer than 5 is
        // hidden as well.
        if (newOldFlag == OLD_STATUS || (newOldFlag == 0 && applyment < 5)) {
            v.setVisibility(View.GONE);
            return;
        }
        // Flag 2 or higher with fewer than 5 shows the view, e.g. flag 2 with applyment 3 gives
        // VISIBLE.
        if (newOldFlag >= NEW_STATUS && applyment < 5) {
            v.setVisibility(View.VISIBLE);
            return;
        }


        // All remaining cases hide it: exactly 5 applicants with flag 0 or flag 2, or any negative
        // flag.
        v.setVisibility(View.GONE);
    }

    /**
     * Same auth short-circuit as the three-argument form, then VISIBLE only when applyment exceeds
     * 5 and GONE otherwise.
     */
    public static void getVisibleView(View v, int applyment) {
        if (v == null) {
            return;
        }
        if (UserManager.getInstance().getUserAuthTypeStatus() != 0) {
            //能看
            return;
        }

        if (applyment > 5) {
            v.setVisibility(View.VISIBLE);
            return;
        }


        v.setVisibility(View.GONE);
    }

    public int getNewOldFlag() {
        return newOldFlag;
    }

    public void setNewOldFlag(int newOldFlag) {
        this.newOldFlag = newOldFlag;
    }

    /**
     * Re-serialises the Gson object to text and parses it with org.json; a JSONException from that
     * conversion reaches the caller, unlike errors inside parse.
     */
    public PostListModel(JsonObject jsonObject) throws Exception {
        parse(new JSONObject(jsonObject.toString()));
    }

    public PostListModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Missing keys take the opt* defaults: an empty string for text, 0 for numbers and false for
     * agentJob. Any exception is swallowed, so fields set before it keep their values and the rest
     * stay at their defaults.
     */
    private void parse(JSONObject jsonObject) {
        try {
            setId(jsonObject.optString("id"));
            setName(jsonObject.optString("name"));
            setWorkAddress(jsonObject.optString("workAddress"));
            setSalary(jsonObject.optLong("salary"));
            setSalaryHigh(jsonObject.optLong("salaryHigh"));
            setStatus(jsonObject.optInt("status"));
            setModifyTime(jsonObject.optLong("modifyTime"));
            setApplyment(jsonObject.optLong("applyment"));
            setComment(jsonObject.optLong("comment"));
            setBrowseNumber(jsonObject.optLong("browseNumber"));
            setNewOldFlag(jsonObject.optInt("newOldFlag"));
            setListPrice(jsonObject.optInt("listPrice"));
            setRecordId(jsonObject.optInt("recordId"));
            setUserName(jsonObject.optString("userName"));
            setAgentJob(jsonObject.optBoolean("agentJob"));


            // companyModel stays null when "company" is absent or not an object; the company-tag
            // checks return false in that case.
            JSONObject companyJson = jsonObject.optJSONObject("company");
            if (companyJson != null) {
                setCompanyModel(new CompanyModel(companyJson));
            }

            // Entries are appended in array order to the list that already exists.
            JSONArray tagListJson = jsonObject.optJSONArray("tag");
            if (tagListJson != null) {
                for (int i = 0; i < tagListJson.length(); i++) {
                    TagModel model = new TagModel(tagListJson.optJSONObject(i));
                    tagList.add(model);
                }
            }

            JSONArray systemTag = jsonObject.optJSONArray("systemTag");
            if (systemTag != null) {
                for (int i = 0; i < systemTag.length(); i++) {
                    TagModel model = new TagModel(systemTag.optJSONObject(i));
                    systemTagLIst.add(model);
                }
            }

        } catch (Throwable e) {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getApplyment() {
        return applyment;
    }

    public void setApplyment(long applyment) {
        this.applyment = applyment;
    }

    public long getComment() {
        return comment;
    }

    public void setComment(long comment) {
        this.comment = comment;
    }

    public long getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(long browseNumber) {
        this.browseNumber = browseNumber;
    }

    public CompanyModel getCompanyModel() {
        return companyModel;
    }

    public void setCompanyModel(CompanyModel companyModel) {
        this.companyModel = companyModel;
    }

    public ArrayList<TagModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<TagModel> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<TagModel> getSystemTagLIst() {
        return systemTagLIst;
    }

    public void setSystemTagLIst(ArrayList<TagModel> systemTagLIst) {
        this.systemTagLIst = systemTagLIst;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAgentJob() {
        return agentJob;
    }

    public void setAgentJob(boolean agentJob) {
        this.agentJob = agentJob;
    }

    public int getListPrice() {
        return listPrice;
    }

    public void setListPrice(int listPrice) {
        this.listPrice = listPrice;
    }

    /**
     * True as soon as any system tag has the id DAN_BAO; company tags are not consulted.
     */
    public boolean getIsDaobao() {
        if (systemTagLIst == null || systemTagLIst.size() == 0) {
            return false;
        }

        for (int i = 0; i < systemTagLIst.size(); i++) {
            if (systemTagLIst.get(i).getId() == DAN_BAO) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks only at the company's tag list and returns false when no company was parsed or it has
     * no tags; returns true on the first ZI_ZHI id.
     */
    public boolean getIsZizhi() {
        if (companyModel == null) {
            return false;
        }

        if (companyModel.getCompanyTagList() == null || companyModel.getCompanyTagList().size() == 0) {
            return false;
        }
        for (int i = 0; i < companyModel.getCompanyTagList().size(); i++) {
            if (companyModel.getCompanyTagList().get(i).getId() == ZI_ZHI) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as getIsZizhi, matching HE_HUO instead.
     */
    public boolean getIsHehuoren() {
        if (companyModel == null) {
            return false;
        }

        if (companyModel.getCompanyTagList() == null || companyModel.getCompanyTagList().size() == 0) {
            return false;
        }
        for (int i = 0; i < companyModel.getCompanyTagList().size(); i++) {
            if (companyModel.getCompanyTagList().get(i).getId() == HE_HUO) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the three flags
     * and both tag lists; a field added to one method must go at the same position in the other,
     * or every later value shifts.
     */
    protected PostListModel(Parcel in) {
        isFirst = in.readByte() != 0;
        isFankui = in.readByte() != 0;
        isFirstShow = in.readByte() != 0;
        tagList = in.createTypedArrayList(TagModel.CREATOR);
        systemTagLIst = in.createTypedArrayList(TagModel.CREATOR);
        id = in.readString();
        name = in.readString();
        workAddress = in.readString();
        salary = in.readLong();
        salaryHigh = in.readLong();
        status = in.readInt();
        modifyTime = in.readLong();
        applyment = in.readLong();
        comment = in.readLong();
        browseNumber = in.readLong();
        // Uses CompanyModel's class loader so the nested Parcelable can be rebuilt; a null written
        // by writeParcelable comes back as null.
        companyModel = in.readParcelable(CompanyModel.class.getClassLoader());
        newOldFlag = in.readInt();
        listPrice = in.readInt();
        userName = in.readString();
        agentJob = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFirst ? 1 : 0));
        dest.writeByte((byte) (isFankui ? 1 : 0));
        dest.writeByte((byte) (isFirstShow ? 1 : 0));
        dest.writeTypedList(tagList);
        dest.writeTypedList(systemTagLIst);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(workAddress);
        dest.writeLong(salary);
        dest.writeLong(salaryHigh);
        dest.writeInt(status);
        dest.writeLong(modifyTime);
        dest.writeLong(applyment);
        dest.writeLong(comment);
        dest.writeLong(browseNumber);
        dest.writeParcelable(companyModel, flags);
        dest.writeInt(newOldFlag);
        dest.writeInt(listPrice);
        dest.writeString(userName);
        dest.writeByte((byte) (agentJob ? 1 : 0));
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<PostListModel> CREATOR = new Parcelable.Creator<PostListModel>() {
        @Override
        public PostListModel createFromParcel(Parcel in) {
            return new PostListModel(in);
        }

        @Override
        public PostListModel[] newArray(int size) {
            return new PostListModel[size];
        }
    };
}
