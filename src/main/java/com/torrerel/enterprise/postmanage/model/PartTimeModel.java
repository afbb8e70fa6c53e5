/*
 * Holds one part-time entry (id, name, count, business-line id, icon and description), filled from
 * an org.json object or a Gson JsonObject, plus a static helper that formats a job count into
 * display text. The Gson constructor converts its argument to org.json by reserializing it to
 * text, so both paths share parse. parse reads every key leniently, so missing keys give zero or
 * empty values.
 */
package com.torrerel.enterprise.postmanage.model;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 半工半读model
 */

public class PartTimeModel {

    private long id;
    private String name;
    private int count;
    private int businessLineId;

    private String icon;
    private String desc;

    public PartTimeModel() {
    }

    public PartTimeModel(JSONObject obj) {
        this.parse(obj);
    }

    public PartTimeModel(JsonObject object) throws Exception {
        JSONObject obj = new JSONObject(object.toString());
        this.parse(obj);
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void parse(JSONObject json) {

        try {
            setId(json.optLong("id"));
            setName(json.optString("name"));
            setCount(json.optInt("count"));
            setIcon(json.optString("icon"));
            setDesc(json.optString("desc"));
            setBusinessLineId(json.optInt("businessLineId"));
        } catch (Throwable throwable) {

        }

    }

    public int getBusinessLineId() {
        return businessLineId;
    }

    public void setBusinessLineId(int businessLineId) {
        this.businessLineId = businessLineId;
    }


    /**
     * 格式化数字展示样式
     * @param peopleNum 需要格式的数字
     */
    public static String getThousandNumber(int peopleNum) {
        // Zero returns just the digit without the job-count suffix. Negative values match no
        // branch and return an empty string.
        String text = "";
        if (peopleNum == 0) {
            text = String.format("%s", peopleNum);
        } else if (peopleNum > 0 && peopleNum < 1000) {
            text = String.format("%s个岗位", peopleNum);
        } else if (peopleNum >= 1000 && peopleNum < 10000) {
            // Counts in the thousands are rounded half up to a whole number. For example, 1500
            // becomes 1.5 and then 2, while 9600 becomes 10 and still carries the thousand suffix.
            BigDecimal bigDecimal = new BigDecimal((double)peopleNum / 1000);
            BigDecimal bd1 = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            text = String.format("%s千个岗位", bd1);
        } else if (peopleNum >= 10000){
            // Counts of ten thousand and above keep one decimal, rounded half up. For example,
            // 12340 gives 1.234 and then 1.2, and 20000 gives 2.0, whose zero decimal is dropped
            // below to print 2.
            BigDecimal bigDecimal = new BigDecimal((double)peopleNum / 10000);
            BigDecimal bd1 = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            String tempNum = bd1.toString();
            // Scale 1 always leaves exactly one digit after the point, so this split yields two
            // parts.
            String[] tempArr = tempNum.split("\\.");
            if (tempArr.length == 2) {
                if (Integer.parseInt(tempArr[1]) == 0) {
                    text =  String.format("%s万个岗位", tempArr[0]);
                } else {
                    text =   String.format("%s万个岗位", tempNum);
                }
            }
        }
        return text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
