/*
 * Holds one staff record, filled either by Gson from the list response or by hand from an org.json
 * object, plus the text helpers the success card shows. The JSON constructor uses optString and
 * optInt, so a missing key gives an empty string or 0 instead of an exception. equals compares
 * only name, mobile, avatar, email and role, so two records that differ only in id, status or
 * department count as equal.
 */
package com.torrerel.enterprise.staff.servicemodel;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 描述： 员工信息
 */
public class StaffListSM implements Serializable {
    public String userId;//用户id
    /**
     * The empty default keeps name non-null for equals when nothing assigns it.
     */
    public String name = "";//用户名称
    public String mobile = "";//用户手机
    public String email = "";//邮箱
    public String avatar = "";//用户头像
    public int role;//角色
    public int enableStatus;//启用状态
    public int status;//状态
    public String departmentId;//部门id

    public static LinkedHashMap<String, Integer> roleMap = new LinkedHashMap<>();

    public long lastModifyTime;

    static {
        roleMap.put("", 1);
        roleMap.put("", 2);
    }

    public StaffListSM() {
    }

    public StaffListSM(JSONObject jsonObject) {
        this.userId = jsonObject.optString("userId");
        this.name = jsonObject.optString("name");
        this.mobile = jsonObject.optString("mobile");
        this.email = jsonObject.optString("email");
        this.role = jsonObject.optInt("type");
        this.status = jsonObject.optInt("status");
        this.role = jsonObject.optInt("role");
        this.enableStatus = jsonObject.optInt("enableStatus");
        this.avatar = jsonObject.optString("avatar");
    }

    public String getEnableStatus() {
        if (enableStatus == 1) {
            return "";
        } else {
            return "";
        }
    }

    public String getRole() {
        if (role == 1) {
            return "";
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StaffListSM) {
            StaffListSM staff = (StaffListSM) o;
            return name.equals(staff.name) && mobile.equals(staff.mobile)
                    && avatar.equals(staff.avatar) && email.equals(staff.email) && role == staff.role;
        }
        return false;
    }
}
