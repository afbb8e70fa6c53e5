package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class LiveRoomRM implements Serializable {

  public String id;
  public String chatRoomId;
  public String name;
  public String intro;//观点
  public String content;//内容
  public String coverb;//小封面
  public String coverc;//大封面
  /**
   * Code 3 has no listed meaning.
   */
  public int status;//0未开播，1正在直播，2直播结束 4.课程
  public int likeCount;//点助数量
  /**
   * seeNum and likeNum are long, while likeCount and fansCount are int.
   */
  public long seeNum;//真实观看数量
  public long likeNum;
  public int fansCount;
  public boolean isAtt;
  public String userId;
  public String userCover;
  public String userName;
  public String channelId;
  public String pushUrl;
  public String rtmpPullUrl;
  public String hlsPullUrl;
  public String httpPullUrl;
  public String liveUrl;//回放url
  /**
   * These codes differ from LiveApplyRM.liveClient, where 0 is C and 1 is B.
   */
  public int client;//直播类型 B端0 C端1 B端企业版4 点助10 广告直播11
  public int sharpness;//点助10 广告直播11 清晰度
  public int shareNewSwitch;//0 打开精彩 1关闭精彩
  public String bliveCover;
  public String cliveCover;


  public int redSwitchStatus;//口令红包开关



}
