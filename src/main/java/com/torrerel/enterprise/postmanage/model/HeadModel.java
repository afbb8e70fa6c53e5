/*
 * Plain holder for the lists a home-page header draws from: states, part-time items, carousel
 * banners, banner ads and the entries shown under them, plus the carousel's current index.
 */
package com.torrerel.enterprise.postmanage.model;

import com.torrerel.enterprise.homepage.model.DynamicModel;
import com.torrerel.enterprise.main.model.BannerModel;
import com.torrerel.enterprise.users.model.AdvertisementModel;

import java.util.ArrayList;

/**
 * 首页head数据集合
 */

public class HeadModel {
    public ArrayList<AllStateModel> stateList = new ArrayList<>();
    //半工半读
    public ArrayList<PartTimeModel> partList = new ArrayList<>();
   //首页轮播数据
    public  ArrayList<BannerModel> bannerList = new ArrayList<>();
    //首页横幅广告
    public  ArrayList<AdvertisementModel> adverList = new ArrayList<>();
    //首页横幅广告下半部分数据
    public ArrayList<DynamicModel> bannerverticalList = new ArrayList<>();
    //首页轮播当前位置
    public  int currentBannerIndex;

    /**
     * Counts as initialised once the carousel has moved off index 0 or holds any banner; the other
     * lists are not checked.
     */
    public boolean isInit() {
        if (currentBannerIndex != 0 || bannerList.size() !=0 ) {
            return true;
        }
            return false;
    }
}
