/*
 * Holds anchor details for display, built from either a live-room record or a replay record. Each
 * constructor copies the matching fields and sets type to tell the two sources apart; neither sets
 * isOnlySee, so it starts false.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.live.model.LiveReplayRM;
import com.torrerel.enterprise.live.model.LiveRoomRM;

/**
 * 主播基本信息
 */
public class LiveAnchorInfoVM {
    public int type;// 5:直播 6:回放
    public String userId;
    public String userName;
    public String userCover;
    public int fansCount;
    public int likeCount;
    public String intro;
    public boolean isAtt;
    public boolean isOnlySee;
    public String id;

    public LiveAnchorInfoVM(LiveRoomRM data){
        type = 5;
        userId = data.userId;
        userName = data.userName;
        userCover = data.userCover;
        fansCount = data.fansCount;
        likeCount = data.likeCount;
        intro = data.intro;
        isAtt = data.isAtt;
        id = data.id;
    }

    /**
     * Replay records name the anchor fields differently, so anchorId, anchorName, anchorAvatar and
     * anchorIntro are mapped onto the same fields the live-room constructor fills.
     */
    public LiveAnchorInfoVM(LiveReplayRM data){
        type = 6;
        userId = data.anchorId;
        userName = data.anchorName;
        userCover = data.anchorAvatar;
        fansCount = data.fansCount;
        likeCount = data.likeCount;
        intro = data.anchorIntro;
        isAtt = data.isAtt;
        id = data.id;
    }
}
