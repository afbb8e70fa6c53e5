/*
 * Holds, in one lazily created instance, two lists: tags and the full operations config. The
 * setters replace each list as a whole. findConfigIndex matches a page against both lists and
 * returns an index into the config list, or -1 when nothing matches.
 */
package com.torrerel.enterprise.users.widget;

import com.torrerel.enterprise.main.MainTabIndicator;
import com.torrerel.enterprise.users.model.OperateConfigModel;
import com.torrerel.enterprise.users.model.OperateTagModel;

import java.util.ArrayList;

/**
 * OperateConfigmanager
 */
public class OperateConfigManager {
    private static OperateConfigManager instance;
    private  ArrayList<OperateTagModel> tagList = new ArrayList<>();
   //完整配置
    private ArrayList<OperateConfigModel> configList = new ArrayList<>();

    public static OperateConfigManager getInstance() {
        if (instance == null) {
            instance = new OperateConfigManager();
        }
        return instance;
    }

    public ArrayList<OperateTagModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<OperateTagModel> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<OperateConfigModel> getConfigList() {
        return configList;
    }

    public void setConfigList(ArrayList<OperateConfigModel> configList) {
        this.configList = configList;
    }

    /**
     * 寻找本次Config配置
     */
    public int findConfigIndex(String localPage) {
        // If either list is empty, the result is no match.
        if (getConfigList().size() == 0) {
            return -1;
        }
        if (getTagList().size() == 0) {
            return -1;
        }
        // Tags are scanned in order, and for each tag the configs in order, so the earliest tag
        // with a qualifying config decides. For example, with tags [A, B] and config positions [B,
        // A], a qualifying tag A returns 1.
        for (int i=0;i<getTagList().size();i++) {
            //过滤LIST
            for (int j=0;j<getConfigList().size();j++) {
                if (getTagList().get(i).getK().equals(getConfigList().get(j).getPosition())) {
                    // On MainActivity the tag value is ignored. The config position must also fit
                    // the current tab, HomeOfB for tab 0 and JobList for tab 1, so any other tab
                    // never matches.
                    if ("MainActivity".equals(localPage)){
                        if (0==(MainTabIndicator.currentTab)&&"HomeOfB".equals( getConfigList().get(j).getPosition())){//首页第一个tab
                            return j;
                        }else if(1==(MainTabIndicator.currentTab)&&"JobList".equals( getConfigList().get(j).getPosition())){//首页第二个tab
                            return j;
                        }
                    }else if (getTagList().get(i).getV().equals(localPage)) {//非首页运营位逻辑
                        return j;
                    }

                }
            }
        }
        return -1;
    }
}
