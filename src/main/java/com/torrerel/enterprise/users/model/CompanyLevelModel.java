/*
 * Holds a company's membership level, resume-point counters and four VIP thresholds, read from
 * JSON by parse and passed between Android components as a Parcelable. getCompanyLevel turns the
 * numeric level into a display name from CompanyLevelType; it comes in an instance form and a
 * static form that use the same table. getProgressLever places monthCount against the VIP0 to VIP3
 * thresholds and returns a bar value from 0 to 100. For that result to mean anything, parse or the
 * setters must have filled monthCount and the thresholds first.
 */
package com.torrerel.enterprise.users.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrerel.enterprise.utils.FormatUtils;

import org.json.JSONObject;

public class CompanyLevelModel implements Parcelable{

    public static final int LEVEL_THREE = 3;

    private int level;//等级
    /**
     * Kept as text: optString stores whatever the JSON holds, or "" when the key is absent.
     */
    private String count;//简历点数
    private int available;//可用简历点数
    /**
     * Declared as a double but filled by optInt in parse, so a value that comes from JSON is a
     * whole number.
     */
    private double monthCount;//月简历总点数
    /**
     * VIP0 to VIP3 are the band edges used by getProgressLever. Each stays 0 unless the JSON has a
     * "dic" object.
     */
    private double VIP0;//VIP0
    private double VIP1;//VIP1
    private double VIP2;//VIP2
    private double VIP3;//VIP3

    private int everyDayCount;//每天获取点数

    private int monthCountShould;//每月上架简历数量
    private int monthCountComplete;//每月完成已上架简历数量

    private int monthResumeCount;//每月可上架简历数量

    public CompanyLevelModel() {

    }

    public CompanyLevelModel(JSONObject json) {
        parse(json);
    }

    public double getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(double monthCount) {
        this.monthCount = monthCount;
    }

    public double getVIP0() {
        return VIP0;
    }

    public void setVIP0(double VIP0) {
        this.VIP0 = VIP0;
    }

    public double getVIP1() {
        return VIP1;
    }

    public void setVIP1(double VIP1) {
        this.VIP1 = VIP1;
    }

    public double getVIP2() {
        return VIP2;
    }

    public void setVIP2(double VIP2) {
        this.VIP2 = VIP2;
    }

    public double getVIP3() {
        return VIP3;
    }

    public void setVIP3(double VIP3) {
        this.VIP3 = VIP3;
    }

    /**
     * Reads the top-level counters, then the nested "dic" thresholds. The catch swallows any
     * Throwable, so a null json leaves every field at 0 or null, and if an earlier step throws,
     * the later fields keep their defaults.
     */
    private void parse(JSONObject json) {
        try {
            setLevel(json.optInt("level"));
            setCount(json.optString("count"));
            setAvailable(json.optInt("available"));
            // optInt truncates toward zero; for example, 12.7 is stored as 12.0.
            setMonthCount(json.optInt("monthCount"));
            setEveryDayCount(json.optInt("everyDayCount"));
            setMonthCountShould(json.optInt("monthCountShould"));
            setMonthCountComplete(json.optInt("monthCountComplete"));
            setMonthResumeCount(json.optInt("monthResumeCount"));

            JSONObject dicJson = json.optJSONObject("dic");
            // Without "dic" all four thresholds stay 0, so getProgressLever returns 100 for any
            // positive monthCount.
            if (dicJson != null) {
                setVIP0(dicJson.optInt("VIP0"));
                setVIP1(dicJson.optInt("VIP1"));
                setVIP2(dicJson.optInt("VIP2"));
                setVIP3(dicJson.optInt("VIP3"));
            }

        } catch (Throwable e) {

        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getEveryDayCount() {
        return everyDayCount;
    }

    public void setEveryDayCount(int everyDayCount) {
        this.everyDayCount = everyDayCount;
    }

    public int getMonthCountShould() {
        return monthCountShould;
    }

    public void setMonthCountShould(int monthCountShould) {
        this.monthCountShould = monthCountShould;
    }

    public int getMonthCountComplete() {
        return monthCountComplete;
    }

    public void setMonthCountComplete(int monthCountComplete) {
        this.monthCountComplete = monthCountComplete;
    }

    public int getMonthResumeCount() {
        return monthResumeCount;
    }

    public void setMonthResumeCount(int monthResumeCount) {
        this.monthResumeCount = monthResumeCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout; the Parcel constructor must read the same types in this
        // order.
        dest.writeInt(this.level);
        dest.writeString(this.count);
        dest.writeInt(this.available);
        dest.writeDouble(this.monthCount);
        dest.writeDouble(this.VIP0);
        dest.writeDouble(this.VIP1);
        dest.writeDouble(this.VIP2);
        dest.writeDouble(this.VIP3);
        dest.writeInt(this.everyDayCount);
    }

    protected CompanyLevelModel(Parcel in) {
        // Mirrors writeToParcel field for field; reordering one side shifts every later value.
        this.level = in.readInt();
        this.count = in.readString();
        this.available = in.readInt();
        this.monthCount = in.readDouble();
        this.VIP0 = in.readDouble();
        this.VIP1 = in.readDouble();
        this.VIP2 = in.readDouble();
        this.VIP3 = in.readDouble();
        this.everyDayCount = in.readInt();
    }

    public static final Creator<CompanyLevelModel> CREATOR = new Creator<CompanyLevelModel>() {
        @Override
        public CompanyLevelModel createFromParcel(Parcel source) {
            return new CompanyLevelModel(source);
        }

        @Override
        public CompanyLevelModel[] newArray(int size) {
            return new CompanyLevelModel[size];
        }
    };

    /**
     * Maps level 0, 1, 2 and 3 to "L1" through "L4"; any other level falls back to "L1".
     */
    public String getCompanyLevel() {
        String levelType;
        switch (getLevel()) {
            case CompanyLevelType.ZERO_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_ONE;
                break;
            case CompanyLevelType.FIRST_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_TWO;
                break;
            case CompanyLevelType.SECOND_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_THREE;
                break;
            case CompanyLevelType.THIRD_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_FOUR;
                break;
            default:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_ONE;
                break;
        }
        return levelType;
    }


    /**
     * Static form of the same mapping, for callers that hold only a level number. For example,
     * getCompanyLevel(2) gives "L3".
     */
    public static String getCompanyLevel(int level) {
        String levelType;
        switch (level) {
            case CompanyLevelType.ZERO_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_ONE;
                break;
            case CompanyLevelType.FIRST_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_TWO;
                break;
            case CompanyLevelType.SECOND_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_THREE;
                break;
            case CompanyLevelType.THIRD_LEVEL:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_FOUR;
                break;
            default:
                levelType = CompanyLevelType.NEW_LEVEL_NAME_ONE;
                break;
        }
        return levelType;
    }

    /**  获取进度条进度 */
    public int getProgressLever() {
        // Each band above VIP0 fills one third of the bar. Up to VIP1, the bar is monthCount/VIP1
        // of the first third. In the next two bands, the share of the way between the band's edges
        // is divided by 3 and added to 1/3 or 2/3. The sum is scaled by 100 and cast to int, which
        // truncates.
        int progress = 0;
        double currentMonthCount = getMonthCount();//当前
        double LevelTwo = getVIP1();//  2 级 vip1
        double LevelThree = getVIP2();//  3 级 vip2
        double LevelFour = getVIP3();//  4 级 vip3

        // Assumes VIP0 <= VIP1 <= VIP2 <= VIP3, and the first branch that matches wins. A
        // monthCount exactly equal to VIP0 matches no branch, so it keeps the starting 0.
        if (monthCount < getVIP0()) {
            progress = 0;
        } else if (monthCount > getVIP0() && monthCount <= getVIP1()) {
            // Example: VIP1 = 30 and monthCount = 15 give 15/30 = 0.5, then 0.5/3, so about 17
            // after the helpers' rounding and the int cast.
            double v = FormatUtils.divide2(currentMonthCount, LevelTwo, 2);
            double v1 = FormatUtils.divide2(v, 3.0, 2);
            progress = (int) (v1 * 100);
        } else if (monthCount > getVIP1() && monthCount <= getVIP2()) {
            // 进度条为 1/3 + ((本月点数-VIP1)/(VIP2-VIP1)) / 3
            double currentVal = FormatUtils.subtract2(currentMonthCount, LevelTwo);
            // The band test guarantees VIP1 < monthCount <= VIP2, so this gap is positive whenever
            // the branch runs. Example: VIP1 = 30, VIP2 = 50 and monthCount = 40 give (10/20)/3 +
            // 1/3, about 50.
            double bottom = FormatUtils.subtract2(LevelThree, LevelTwo);
            double v = FormatUtils.divide2(currentVal, bottom, 2);
            double v1 = FormatUtils.divide2(v, 3, 2);
            double v2 = FormatUtils.divide2(1.0, 3.0, 2);
            progress = (int) (FormatUtils.add2(v1, v2) * 100);
        } else if (monthCount > getVIP2() && monthCount <= getVIP3()) {
            // 进度条为 2/3 + ((本月点数-VIP2)/(VIP3-VIP2)) / 3
            double currentVal = FormatUtils.subtract2(currentMonthCount, LevelThree);
            // Same shape one band up: VIP2 = 50, VIP3 = 100 and monthCount = 75 give (25/50)/3 +
            // 2/3, about 83.
            double bottom = FormatUtils.subtract2(LevelFour, LevelThree);
            double v = FormatUtils.divide2(currentVal, bottom, 2);
            double v1 = FormatUtils.divide2(v, 3, 2);
            double v2 = FormatUtils.divide2(2.0, 3.0, 2);
            progress = (int) (FormatUtils.add2(v1, v2) * 100);
        }
        else if (monthCount > getVIP3()) {
            progress = 100;
        }
        return progress;
    }

}
