package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class MyFansFollowRM implements Serializable {

  public String id;
  public String name;
  public String cover;
  public int type;//0百科 1 活动或直播 、3回放的广告直播、4点助直播、10常驻广告
  /**
   * seeNum and subNum are strings, not numbers, so they must be parsed before any arithmetic.
   */
  public String seeNum;
  public String subNum;//点赞数|关注数
  public boolean isSub;//点助或关注
  public String subId;
  public int topStatus;//0常驻广告直播置顶
  public String anchorName;//主播姓名
  public String anchorId;
  public int liveClient;
  public String anchorAvatar;

  //fans广告专属
  public int fanNum;
  public String avatar;

  //follow
  public long askId;//申请id
  /**
   * Here 0 is B and 1 is C, the reverse of LiveApplyRM.liveClient.
   */
  public int client;//0B端，1C端
  public String beginTime;//开始时间
  public String resumeId;
  public String liveOrVideoId;//直播或回放id
  public String liveOrVideoName;//直播或回放名称
  public String liveOrVideoCover;//直播或回放封面

}
