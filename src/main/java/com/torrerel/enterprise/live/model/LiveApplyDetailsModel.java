/*
 * Serializable details of one live-stream application: name, time window, cover, client type,
 * category ids and two SelectModel tag lists.
 */
package com.torrerel.enterprise.live.model;

import com.torrerel.enterprise.live.widget.SelectModel;

import java.io.Serializable;
import java.util.List;

public class LiveApplyDetailsModel implements Serializable {

  public int id;
  public String liveName;
  public long liveTimeStart;//直播开始时间
  public long liveTimeEnd;//直播结束时间
  public String liveCover;
  public int liveClient;//申请直播类型：0C端直播，1B端直播,2团队直播
  public List<Integer> genreIds;//直播分类id
  public List<SelectModel> tagSysVos;//标签集合
  public List<SelectModel> tagDiyVos;//标签集合
}
