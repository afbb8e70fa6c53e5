package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class VideoOwnRM implements Serializable {

  public String id;//直播或回放id
  public String name;//直播名称
  public String cover;
  public long beginTime;//当前时间判断是否显示上下线按钮
  public long askId;
  public int seeNum;
  public int subNum;
  /**
   * Only 0 and 1 are defined for type.
   */
  public int type;//0回放 1 直播
  public int onStatus;//广告上线状态：0未上线、1已上线、2已下线、3待审批
  public boolean isSub;//是否关注
  /**
   * refuseId 0 means no rejection, so check it before showing refuseMessage.
   */
  public int refuseId;//拒绝原因 0正常状态 1表示官号投稿拒绝，2表示结束广告直播的常驻推广资格，3未完成拒绝,4未上线拒绝通知
  public String refuseMessage;//拒绝原因内容
  public int liveClient;
  public int reviewStatus;//审核状态 0审核通过1审核未通过
  public int topStatus;
  public String anchorName;//直播人姓名
  public String url;//直播或回放url



}
