package com.torrerel.enterprise.users.model;

import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.gson.GsonUtils;

/**
 * The signed-in user's profile as the employee authentication form fills it: nick, email, avatar
 * and the company the user belongs to. A missing key gives "".
 */
public class AuthInfoModel {

    private String nick;
    private String email;
    private String avatar;
    private String companyId;

    public AuthInfoModel(JsonObject json) {
        nick = GsonUtils.getString(json, "nick");
        email = GsonUtils.getString(json, "email");
        avatar = GsonUtils.getString(json, "avatar");
        companyId = GsonUtils.getString(json, "companyId");
    }

    public String getNick() {
        return nick;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCompanyId() {
        return companyId;
    }
}
