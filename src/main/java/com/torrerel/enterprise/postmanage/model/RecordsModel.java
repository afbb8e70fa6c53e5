/*
 * Holds one entry of a named list with an id, a parent id and a level, parsed from JSON or carried
 * in a Parcel, plus two public flags. parse reads every key with the org.json opt* defaults, so
 * missing keys give empty strings or 0, and it swallows any exception. The Parcel constructor and
 * writeToParcel must keep the same field order: check, then id, name, icon, pinyin, level, parent
 * and exta.
 */
package com.torrerel.enterprise.postmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RecordsModel implements Parcelable {

    public boolean check = false; // 选择状态
    /**
     * Set from outside by PostStateModel.parse for particular ids; nothing in this class assigns
     * it.
     */
    public boolean isNotCheck;
    private long id;
    private String name;                // 地区岗位名称
    private String icon;                // 图标
    private String pinyin;              // 拼音
    private int level;                  // 层级
    private long parent;                // 父级ID
    private String exta;

    /**
     * Leaves id, level and parent at 0 and the strings null until the setters are called.
     */
    public RecordsModel() {

    }

    public RecordsModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * A failure part-way keeps the fields already set and leaves the others at their defaults.
     */
    private void parse(JSONObject jsonObject) {
        try {
            setId(jsonObject.optLong("id"));
            setName(jsonObject.optString("name"));
            setIcon(jsonObject.optString("icon"));
            setPinyin(jsonObject.optString("pinyin"));
            setLevel(jsonObject.optInt("level"));
            setParent(jsonObject.optLong("parent"));
            setExta(jsonObject.optString("exta"));
        } catch (Throwable e) {

        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public String getExta() {
        return exta;
    }

    public void setExta(String exta) {
        this.exta = exta;
    }

    /**
     * Reads in writeToParcel's order; any mismatch shifts every later field.
     */
    protected RecordsModel(Parcel in) {
        check = in.readByte() != 0;
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        pinyin = in.readString();
        level = in.readInt();
        parent = in.readLong();
        exta = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(pinyin);
        dest.writeInt(level);
        dest.writeLong(parent);
        dest.writeString(exta);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<RecordsModel> CREATOR = new Parcelable.Creator<RecordsModel>() {
        @Override
        public RecordsModel createFromParcel(Parcel in) {
            return new RecordsModel(in);
        }

        @Override
        public RecordsModel[] newArray(int size) {
            return new RecordsModel[size];
        }
    };
}
