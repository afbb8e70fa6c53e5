package com.torrerel.enterprise.apply.model;

import java.io.Serializable;

/**
 * One uploaded material of an apply; path may hold several paths joined by commas.
 */
public class ApplyDetailMaterialModel implements Serializable {
    private String applyId;
    /** kind of material, see ApplyLabels */
    private int type;
    private String path;
    /** who uploaded it */
    private String userId;
    private String userName;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
