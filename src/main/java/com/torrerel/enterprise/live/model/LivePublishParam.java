/*
 * Serializable publish options for the NetEase LSMediaCapture streamer. Its defaults give a
 * high-quality audio-and-video RTMP push from the front camera in 16:9, with filtering on but no
 * effect, dynamic QoS, and no watermark, graffiti or log upload. Room data, the start and end
 * times and the application id start empty for the caller to fill.
 */
package com.torrerel.enterprise.live.model;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.vcloud.video.effect.VideoEffect;

import java.io.Serializable;

public class LivePublishParam implements Serializable {
  /**
   * 推流的数据类型
   */
  public lsMediaCapture.StreamType streamType = lsMediaCapture.StreamType.AV;

  /**
   * 推流协议
   */
  public lsMediaCapture.FormatType formatType = lsMediaCapture.FormatType.RTMP;

  /**
   * 视频采集质量
   */
  public lsMediaCapture.VideoQuality videoQuality = lsMediaCapture.VideoQuality.HIGH;

  /**
   * 是否是16:9模式
   */
  public boolean isScale_16x9 = true;

  /**
   * 是否采用滤镜
   */
  public boolean useFilter = true;

  /**
   * 滤镜类型
   */
  public VideoEffect.FilterType filterType = VideoEffect.FilterType.none;

  /**
   * 是否以前置摄像头开始推流
   */
  public boolean frontCamera = true;

  public int audienceNum ;//参与观看人数

  public boolean watermark = false;

  public String recordPath;//录屏存放地址

  /**
   * 是否打开网络qos
   */
  public boolean qosEnable = true;

  /**
   * 网络带宽探测模式，1：动态模式（根据网络情况动态调节码率）， 0：静态模式
   */
  public int qosEncodeMode = 1;
  public LiveRoomRM liveRoomData;

 public boolean graffitiOn = false;

 public boolean uploadLog = false;

  public long startTime;
  public long endTime;
  public String liveAskId;
}
