/*
 * Holds a record of salary figures, a creation time, an expected salary range, a departure status
 * code, a comment, paired name and id string lists for countries, positions, provinces and post
 * tags, and a TagModel list. Data comes in through parse, which reads a JSONObject key by key and
 * turns each JSON array of records into two parallel lists via RecordsModel, or through the Parcel
 * constructor. writeToParcel and that constructor must handle fields in exactly the same order,
 * because Parcel values are positional. The two join helpers and getAboardStatus turn stored
 * values into display text.
 */
package com.torrerel.enterprise.jobpreferences.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.postmanage.model.RecordsModel;
import com.torrerel.enterprise.postmanage.model.TagModel;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobSettModel implements Parcelable {

    private long id;
    private String uid;
    private int studentMinSalary;
    private int laborMinSalary;
    private long createAt;
    /**
     * Each *Name list pairs by index with the *Id list of the same prefix: parse fills both from
     * the same JSON record, so position i in each describes one entry.
     */
    private ArrayList<String> studentCountryName;
    private ArrayList<String> studentCountryId;
    private ArrayList<String> laborCountryName;
    private ArrayList<String> laborCountryId;
    private ArrayList<String> laborPositionName;
    private ArrayList<String> laborPositionId;
    /**
     * parse never writes postTagName or postTagId; they change only through their setters or by
     * reading a Parcel.
     */
    private ArrayList<String> postTagName;
    private ArrayList<String> postTagId;
    private ArrayList<String> laborHandProvinceName;
    private ArrayList<String> laborHandProvinceId;
    private ArrayList<TagModel> laborTag;

    /**
     * Android uses this static CREATOR to rebuild instances: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<JobSettModel> CREATOR = new Creator<JobSettModel>() {
        @Override
        public JobSettModel createFromParcel(Parcel in) {
            return new JobSettModel(in);
        }

        @Override
        public JobSettModel[] newArray(int size) {
            return new JobSettModel[size];
        }
    };

    private int expectSalary; // 海外月薪
    private int expectSalaryHigh; // 海外月薪上限
    private int goabroadDate; // 出国时间
    private String comment; // 个人特色

    /**
     * These are the three goabroadDate values getAboardStatus recognises; any other value,
     * including the 0 that parse stores when the key is missing, yields an empty string.
     */
    public final static int ABOARD = 1;
    public final static int THINK_CHANCE = 2;
    public final static int NO_THINK = 3;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read onto the wrong data.
     */
    protected JobSettModel(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        studentMinSalary = in.readInt();
        laborMinSalary = in.readInt();
        createAt = in.readLong();
        // A list that writeStringList wrote as null comes back null here, so lists that were never
        // set stay null across a round trip.
        studentCountryName = in.createStringArrayList();
        studentCountryId = in.createStringArrayList();
        laborCountryName = in.createStringArrayList();
        laborCountryId = in.createStringArrayList();
        laborPositionName = in.createStringArrayList();
        laborPositionId = in.createStringArrayList();
        postTagName = in.createStringArrayList();
        postTagId = in.createStringArrayList();
        laborHandProvinceName = in.createStringArrayList();
        laborHandProvinceId = in.createStringArrayList();
        laborTag = in.createTypedArrayList(TagModel.CREATOR);
        expectSalary = in.readInt();
        expectSalaryHigh = in.readInt();
        goabroadDate = in.readInt();
        comment = in.readString();
    }

    public ArrayList<String> getPostTagName() {
        return postTagName;
    }

    public void setPostTagName(ArrayList<String> postTagName) {
        this.postTagName = postTagName;
    }

    public ArrayList<String> getPostTagId() {
        return postTagId;
    }

    public void setPostTagId(ArrayList<String> postTagId) {
        this.postTagId = postTagId;
    }

    /**
     * Leaves every list null and every number 0 until setters or parse fill them.
     */
    public JobSettModel() {
    }

    public JobSettModel(JSONObject object) {
        parse(object);
    }

    /**
     * Delegates with isIntention false, so labor country and position come from the laborCountry
     * and laborPosition keys.
     */
    public void parse(JSONObject object) {
        parse(object, false);
    }

    public void parse(JSONObject object, boolean isIntention) {
        // Scalars use opt* lookups, so a missing key gives 0 for numbers and an empty string for
        // uid instead of throwing. Any throwable inside the block is swallowed: parsing stops at
        // the failing step, fields set before it keep their new values and later ones keep their
        // old ones.
        try {
            setId(object.optLong("id"));
            setCreateAt(object.optLong("createAt"));
            setUid(object.optString("uid"));
            setStudentMinSalary(object.optInt("studentMinSalary"));
            setLaborMinSalary(object.optInt("laborMinSalary"));
            setGoabroadDate(object.optInt("goabroadDate"));
            setComment(FormatUtils.optStringOrEmpty(object, "comment"));
            setExpectSalary(object.optInt("expectSalary"));
            setExpectSalaryHigh(object.optInt("expectSalaryHigh"));

            JSONArray laborCountry, laborPosition;

            // Both key sets land in the same fields: with isIntention true, the intentionCountry
            // array fills laborCountryName/Id and the post array fills laborPositionName/Id, so
            // after parsing the source key cannot be told apart.
            if (isIntention) {
                laborCountry = object.optJSONArray("intentionCountry");
                laborPosition = object.optJSONArray("post");
            } else {
                laborCountry = object.optJSONArray("laborCountry");
                laborPosition = object.optJSONArray("laborPosition");
            }

            // When a key is absent the matching lists are left as they were, null on a fresh
            // object or an earlier parse's values on reparse; an empty JSON array instead sets
            // both lists to empty.
            if (laborCountry != null) {
                // 劳务国家
                ArrayList<String> countryName = new ArrayList<>();
                ArrayList<String> countryId = new ArrayList<>();
                for (int i = 0; i < laborCountry.length(); i++) {
                    RecordsModel model = new RecordsModel(laborCountry.optJSONObject(i));
                    countryName.add(model.getName());
                    // Ids are stored as strings: a record whose getId() is 12 and whose name is
                    // Japan adds "Japan" to countryName and "12" to countryId at the same index.
                    countryId.add(String.valueOf(model.getId()));
                }
                setLaborCountryName(countryName);
                setLaborCountryId(countryId);
            }

            if (laborPosition != null) {
                // 劳务岗位
                ArrayList<String> positionName = new ArrayList<>();
                ArrayList<String> positionId = new ArrayList<>();
                for (int i = 0; i < laborPosition.length(); i++) {
                    RecordsModel model = new RecordsModel(laborPosition.optJSONObject(i));
                    positionName.add(model.getName());
                    positionId.add(String.valueOf(model.getId()));
                }
                setLaborPositionName(positionName);
                setLaborPositionId(positionId);
            }

            // Student countries are always read from studentCountry, whatever isIntention is.
            JSONArray studentCountry = object.optJSONArray("studentCountry");
            if (studentCountry != null) {
                // 留学国家
                ArrayList<String> countryName = new ArrayList<>();
                ArrayList<String> countryId = new ArrayList<>();
                for (int i = 0; i < studentCountry.length(); i++) {
                    RecordsModel model = new RecordsModel(studentCountry.optJSONObject(i));
                    countryName.add(model.getName());
                    countryId.add(String.valueOf(model.getId()));
                }
                setStudentCountryName(countryName);
                setStudentCountryId(countryId);
            }

            JSONArray laborProvince = object.optJSONArray("laborHandProvince");
            if (laborProvince != null) {
                // 省份
                ArrayList<String> provinceName = new ArrayList<>();
                ArrayList<String> provinceId = new ArrayList<>();
                for (int i = 0; i < laborProvince.length(); i++) {
                    RecordsModel model = new RecordsModel(laborProvince.optJSONObject(i));
                    provinceName.add(model.getName());
                    provinceId.add(String.valueOf(model.getId()));
                }
                setLaborHandProvinceName(provinceName);
                setLaborHandProvinceId(provinceId);
            }

            // Tags are kept as whole TagModel objects rather than split into name and id lists.
            JSONArray tagArray = object.optJSONArray("laborTag");
            if (tagArray != null) {
                ArrayList<TagModel> tag = new ArrayList<>();
                for (int i = 0; i < tagArray.length(); i++) {
                    TagModel model = new TagModel(tagArray.optJSONObject(i));
                    tag.add(model);
                }
                setLaborTag(tag);
            }
        } catch (Throwable e) {
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStudentMinSalary() {
        return studentMinSalary;
    }

    public void setStudentMinSalary(int studentMinSalary) {
        this.studentMinSalary = studentMinSalary;
    }

    public int getLaborMinSalary() {
        return laborMinSalary;
    }

    public void setLaborMinSalary(int laborMinSalary) {
        this.laborMinSalary = laborMinSalary;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public ArrayList<String> getStudentCountryName() {
        return studentCountryName;
    }

    public void setStudentCountryName(ArrayList<String> studentCountryName) {
        this.studentCountryName = studentCountryName;
    }

    public ArrayList<String> getStudentCountryId() {
        return studentCountryId;
    }

    public void setStudentCountryId(ArrayList<String> studentCountryId) {
        this.studentCountryId = studentCountryId;
    }

    public ArrayList<String> getLaborCountryName() {
        return laborCountryName;
    }

    public void setLaborCountryName(ArrayList<String> laborCountryName) {
        this.laborCountryName = laborCountryName;
    }

    public ArrayList<String> getLaborCountryId() {
        return laborCountryId;
    }

    public void setLaborCountryId(ArrayList<String> laborCountryId) {
        this.laborCountryId = laborCountryId;
    }

    public ArrayList<String> getLaborPositionName() {
        return laborPositionName;
    }

    public void setLaborPositionName(ArrayList<String> laborPositionName) {
        this.laborPositionName = laborPositionName;
    }

    public ArrayList<String> getLaborPositionId() {
        return laborPositionId;
    }

    public void setLaborPositionId(ArrayList<String> laborPositionId) {
        this.laborPositionId = laborPositionId;
    }

    public ArrayList<String> getLaborHandProvinceName() {
        return laborHandProvinceName;
    }

    public void setLaborHandProvinceName(ArrayList<String> laborHandProvinceName) {
        this.laborHandProvinceName = laborHandProvinceName;
    }

    public ArrayList<String> getLaborHandProvinceId() {
        return laborHandProvinceId;
    }

    public void setLaborHandProvinceId(ArrayList<String> laborHandProvinceId) {
        this.laborHandProvinceId = laborHandProvinceId;
    }

    public ArrayList<TagModel> getLaborTag() {
        return laborTag;
    }

    public void setLaborTag(ArrayList<TagModel> laborTag) {
        this.laborTag = laborTag;
    }

    /**
     * Joins entries with two spaces between them and none at the ends, e.g. ["A","B","C"] gives "A
     * B  C"; null or empty input gives "". It reads only its argument, not the model's fields.
     */
    public String getStringData(ArrayList<String> listData) {
        if (listData == null || listData.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            builder.append(listData.get(i));
            if (i + 1 < size) builder.append("  ");
        }
        return builder.toString();
    }

    /**
     * Same join as getStringData but with a bare comma: ["A","B"] gives "A,B", and a single entry
     * comes back with no separator.
     */
    public String getReleaseStringData(ArrayList<String> listData) {
        if (listData == null || listData.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            builder.append(listData.get(i));
            if (i + 1 < size) builder.append(",");
        }
        return builder.toString();
    }

    public int getExpectSalary() {
        return expectSalary;
    }

    public void setExpectSalary(int expectSalary) {
        this.expectSalary = expectSalary;
    }

    public int getExpectSalaryHigh() {
        return expectSalaryHigh;
    }

    public void setExpectSalaryHigh(int expectSalaryHigh) {
        this.expectSalaryHigh = expectSalaryHigh;
    }

    public int getGoabroadDate() {
        return goabroadDate;
    }

    public void setGoabroadDate(int goabroadDate) {
        this.goabroadDate = goabroadDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 获取出国状态
     */
    public String getAboardStatus() {
        // Starts empty so that an unmatched code returns "" rather than null; the matched cases
        // read their text from string resources through the application instance.
        String aboardStatusStr = "";
        switch (goabroadDate) {
            case ABOARD:
                aboardStatusStr = ZcqApplication.instance().getString(R.string.aboard_text);
                break;
            case THINK_CHANCE:
                aboardStatusStr = ZcqApplication.instance().getString(R.string.think_chance);
                break;
            case NO_THINK:
                aboardStatusStr = ZcqApplication.instance().getString(R.string.no_think);
                break;
        }
        return aboardStatusStr;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor read for read; laborTag uses
        // writeTypedList so that TagModel.CREATOR can rebuild each element on the other side.
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeInt(studentMinSalary);
        dest.writeInt(laborMinSalary);
        dest.writeLong(createAt);
        dest.writeStringList(studentCountryName);
        dest.writeStringList(studentCountryId);
        dest.writeStringList(laborCountryName);
        dest.writeStringList(laborCountryId);
        dest.writeStringList(laborPositionName);
        dest.writeStringList(laborPositionId);
        dest.writeStringList(postTagName);
        dest.writeStringList(postTagId);
        dest.writeStringList(laborHandProvinceName);
        dest.writeStringList(laborHandProvinceId);
        dest.writeTypedList(laborTag);
        dest.writeInt(expectSalary);
        dest.writeInt(expectSalaryHigh);
        dest.writeInt(goabroadDate);
        dest.writeString(comment);
    }
}
