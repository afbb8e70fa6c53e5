/*
 * Plain data holder with public fields and no behaviour. endAt and strategyName are typed Object,
 * so callers must check their runtime type before using them.
 */
package com.torrerel.enterprise.main.model;

import java.util.Map;

public class PopupStrategy {

    public long createTime;
    public int deleted;
    public int disabled;
    public Object endAt;
    public int id;
    public String position;
    public String remark;
    public int showStyle;
    public int sort;
    public int specialTarget;
    public long startAt;
    public Object strategyName;
    public int target;
    public int targetUser;
    public String url;

    public String image;
    public int type;
    public Map<String,String> params;
}
