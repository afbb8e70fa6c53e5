/*
 * String tags marking where a job detail view was entered from. The class holds only constants and
 * no state. The values mix plain words, a camel-case word and an unspaced word, so callers should
 * reference each one by its constant instead of typing it out.
 */
package com.torrerel.enterprise.communal.model;

/**
 * 职位详情的 类型
 *
 */
public class PostInfoType {

    public static final String HEAD_INTENT_TYPE = "head";
    public static final String COMPANY_INTENT_TYPE = "companyHotJob";  //公司热招
    public static final String ABROAD_INTENT_TYPE = "haiwaizhipin";    //海外职聘
    public static final String RECOMMEND_INTENT_TYPE = "recommend";  //推荐
    public static final String COUNTRY_INTENT_TYPE = "country";    // 国家
    public static final String COLLECT_INTENT_TYPE = "collect";  //收藏
    public static final String COMMENT_INTENT_TYPE = "comment";  //点评
    public static final String ADVERT_INTENT_TYPE = "advert";  //广告
    public static final String SEARCH_INTENT_TYPE = "search";   //搜索
    public static final String SUBSCRIBE_INTENT_TYPE = "subscribe";  //订阅
    public static final String INTEREST_INTENT_TYPE = "interest";  //感兴趣
    public static final String BANNER_INTENT_TYPE = "banner";     //职位Banner


}
