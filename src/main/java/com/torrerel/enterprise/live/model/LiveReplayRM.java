/*
 * Serializable live replay data: id, name, cover, play and share urls, view and like counts, and
 * the anchor's profile and follow state.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class LiveReplayRM implements Serializable{

    public String id;
    public String name;//回放名称
    public String cover;//回放封面
    public int seeNum;
    public String anchorName;//主播名称
    public String url;//直播回放url
    public String anchorId;
    public int likeCount;
    public boolean isAtt;
    public String anchorAvatar;//主播头像
    public String anchorIntro;//主播信息
    public int fansCount;
    public String shareUrl;
}
