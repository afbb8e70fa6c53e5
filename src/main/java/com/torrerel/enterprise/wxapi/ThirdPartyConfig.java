/*
 * Holds third-party credentials and settings in one place. Each static getter returns a fixed
 * string: app ids and keys for WeChat, QQ, Weibo, analytics and push services, plus the Weibo
 * OAuth redirect URL and scope. Helpers such as the WeChat and QQ wrappers read their values from
 * here.
 */
package com.torrerel.enterprise.wxapi;

public class ThirdPartyConfig {

    public static String getWeiboRedirectUrl() {
        return "https://api.weibo.com/oauth2/default.html";
    }

    public static String getWeiboScope() {
        // The scope is one comma-separated string of permission names with no spaces.
        return "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    }

    public static String getWeChatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    public static String getQqAppKey() {
        return "YOUR_QQ_APP_KEY";
    }

    public static String getWeiboAppKey() {
        return "YOUR_WEIBO_APP_KEY";
    }

    public static String getTalkingDataAppId() {
        return "YOUR_TALKINGDATA_APP_ID";
    }

    public static String getPushAppId() {
        return "YOUR_PUSH_APP_ID";
    }

    public static String getPushAppKey() {
        return "YOUR_PUSH_APP_KEY";
    }

    public static String getAltAppId(){
        return "YOUR_ALT_APP_ID";
    }

    public static String getAltAppKey() {
        return "YOUR_ALT_APP_KEY";
    }

}
