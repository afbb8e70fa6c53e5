/*
 * Holds the current search filter choices and turns each one into a short display label. Each name
 * getter returns a fixed placeholder when nothing is chosen and keeps names of up to four
 * characters. For longer names it shows a three-character prefix plus "..." or a
 * multiple-selection label, depending on idCount of the matching id field. getSortName maps the
 * sort key to a label.
 */
package com.torrerel.enterprise.postmanage.model;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

public class PostSearchModel {
    public String postName = "";
    public String postId;
    public String countryName;   // workAddress
    public String countryId;
    public String provincesName;
    public String provincesId;

    public String salaryName;
    public int salary;
    /**
     * Starts empty, which getSortName treats as the default order.
     */
    public String sort = "";


    private int idCount(String id) {
        String ids[] = StringUtils.split(",", id);
        return ids.length;
    }

    public String getPostName() {

        if (TextUtils.isEmpty(postName)) {
            return "选择工种";
        }

        // Names of up to 4 characters show in full. Longer ones show their first 3 characters plus
        // "..." when idCount gives 1, otherwise a multi-choice label.
        if (postName.length() > 4) {
            if (idCount(postId) == 1) {
                return postName.substring(0, 3) + "...";
            } else {
                return "多个工种";
            }
        }

        return postName;
    }

    /**
     * Same rule as getPostName, but with a different empty-state placeholder.
     */
    public String getBChoosePostName() {

        if (TextUtils.isEmpty(postName)) {
            return "岗位类型";
        }

        if (postName.length() > 4) {
            if (idCount(postId) == 1) {
                return postName.substring(0, 3) + "...";
            } else {
                return "多个工种";
            }
        }

        return postName;
    }

    /**
     * Same rule as getPostName, applied to countryName and countryId, e.g. "ABCDEF" with an
     * idCount of 1 gives "ABC...".
     */
    public String getCountryName() {

        if (TextUtils.isEmpty(countryName)) {
            return "工作地点";
        }

        if (countryName.length() > 4) {
            if (idCount(countryId) == 1) {
                return countryName.substring(0, 3) + "...";
            } else {
                return "多工作地";
            }
        }

        return countryName;
    }

    /**
     * Same rule again, for provincesName and provincesId, with its own placeholder and
     * multiple-selection label.
     */
    public String getProvincesName() {
        if (TextUtils.isEmpty(provincesName)) {
            return "办理省份";
        }

        if (provincesName.length() > 4) {
            if (idCount(provincesId) == 1) {
                return provincesName.substring(0, 3) + "...";
            } else {
                return "多个省份";
            }
        }


        return provincesName;
    }

    /**
     * A salary of 0 means no income filter is chosen; any other value returns salaryName exactly
     * as stored.
     */
    public String getSalaryName() {
        if (salary == 0) {
            return "收入范围";
        }
        return salaryName;
    }

    /**
     * Keys outside the four handled cases fall through the switch to the default-order label, as
     * "default" does explicitly.
     */
    public String getSortName() {
        if (TextUtils.isEmpty(sort)) {
            return "默认排序";
        } else {
            switch (sort) {
                case "modifyTime":
                    return "最新发布";
                case "heat":
                    return "应聘最多";
                case "salaryHigh":
                    return "收入最高";
                case "default":
                    return "默认排序";
            }
        }

        return "默认排序";
    }

    /*****关键字搜索类型*/
    public static enum TYPE {
        WORK, POST, DEBUTS
    }
}
