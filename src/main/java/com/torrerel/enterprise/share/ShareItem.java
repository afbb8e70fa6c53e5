/*
 * Serializable holder for the content of one share: title, descriptions, image URL or bitmap, web
 * URL, and the live-stream and WeChat mini-program fields. ShareBasePopupWindow fills these in
 * before handing the item to the share dispatcher. Fields are public and changed in place; only
 * the web URL goes through accessors, one of which builds a job-detail link.
 */
package com.torrerel.enterprise.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

public class ShareItem implements Serializable {

    /**
     * 当 shareType= 1 时
     */
    public static final int TYPE_H5 = 1;
    /**
     * 当 shareType= 2 时
     */
    public static final int TYPE_IMAGE = 2;

    /**
     * Values for liveType. They reuse 1 and 2 from the shareType constants but belong to a
     * different field.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_PLAY = 2;
    public static final int TYPE_REPLAY = 3;

    /**
     * 回调方式
     */
    public int shareType = TYPE_H5; // 1:默认为分享新闻 2:分享图片
    public int ShareJobType = 0;
    public int ryShareType = 0;

    public Bitmap shareBitmap;

    public String shareDesc;

    public String shareTitle;

    public String shareSingleDesc;

    public String shareImageUrl;

    private String shareWebUrl;


    /*************直播分享*****************/
    public String liveId;
    /**
     * Above 0 marks a live share, which the popup logs through trackLiveShare instead of
     * trackShare.
     */
    public int liveType;
    public String page;
    public String name;
    public int wxShareType = 0;//微信分享类型 1:分享链接 2：分享小程序路径
    public String miniProgramPath;
    public int miniProgramType = 0;//小程序类型
    public String webpageUrl;


    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String webUrl) {
        this.shareWebUrl = webUrl;
    }

    /**
     * 拼接职位详情的分享链接
     */
    public void setShareBWebUrl(String jobId, String servantId) {
        // Nothing changes when servantId is empty. Otherwise the link is built from a fixed
        // job-detail base, with jobId as id, servantId filling both servantId and inviterId, and
        // an android channel tag.
        if (!TextUtils.isEmpty(servantId)) {
            this.shareWebUrl = String.format("%s&id=%s&servantId=%s&inviterId=%s&channelFrom=android", "https://ma.sharehost.example/pages/jobDetail/index?shareUserType=2", jobId, servantId, servantId);
        }
    }
}
