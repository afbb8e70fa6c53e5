/*
 * Serializable workbench module entry holding a name, icon, client URL, jump type, and an Android
 * class name with parameters as strings; data only, no behaviour.
 */
package com.torrerel.enterprise.main.model;

import java.io.Serializable;

/**
 * 工作台 模块
 */
public class MainWorkBenchModuleModel implements Serializable {
    public int id;

    public int type;

    public long modifyTime;

    public String operateUserName;

    public String entryName;

    public String clientIcon;

    public String clientUrl;

    public String androidClassName;//android 类名

    public String androidParams;//android 参数

    public int clientJumpType;
    public String operateUserId;
}
