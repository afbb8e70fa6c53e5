package com.torrerel.enterprise.postmanage.model;

/**
 * A hot country as the server lists it (Gson fills the fields by name), shown above the
 * regions in the country pickers.
 */
public class AllStateModel {

    private long id;
    private String name;                // 国家名称
    private String icon;                // 图标
    private String pinyin;              // 拼音
    private int level;                  // 层级
    private long parent;                // 父级ID
    private String exta;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getLevel() {
        return level;
    }

    public long getParent() {
        return parent;
    }

    public String getExta() {
        return exta;
    }
}
