/*
 * Serializable state of one live-stream application: its id, name, time window, cover and client
 * type, its review status with a message, and a reason id and text when refused. Plain getters and
 * setters expose each field, and nothing checks or converts the values.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveApplyRM implements Serializable {

  private String message;//状态描述
  private int liveClient;//申请直播类型：0C端直播，1B端直播,2团队直播
  private String id;//直播申请id
  private String liveName;//直播名称
  private long liveTimeStart;//直播开始时间
  private long liveTimeEnd;//直播结束时间
  private String liveCover;//直播封面
  private int status;//申请状态：0审核通过，1审核拒绝，2已直播，3未审核

  private int refuseId;//拒绝原因id
  private String refuseMessage;//拒绝原因
  private ArrayList<String> time;//时间段

  private boolean toLiveSwitch;//团队主播转C端主播

  /**
   * Returns the stored list itself, not a copy, so edits through it change this object; it is null
   * until setTime is called.
   */
  public ArrayList<String> getTime() {
    return time;
  }

  public void setTime(ArrayList<String> time) {
    this.time = time;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getLiveClient() {
    return liveClient;
  }

  public void setLiveClient(int liveClient) {
    this.liveClient = liveClient;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLiveName() {
    return liveName;
  }

  public void setLiveName(String liveName) {
    this.liveName = liveName;
  }

  public long getLiveTimeStart() {
    return liveTimeStart;
  }

  public void setLiveTimeStart(long liveTimeStart) {
    this.liveTimeStart = liveTimeStart;
  }

  public long getLiveTimeEnd() {
    return liveTimeEnd;
  }

  public void setLiveTimeEnd(long liveTimeEnd) {
    this.liveTimeEnd = liveTimeEnd;
  }

  public String getLiveCover() {
    return liveCover;
  }

  public void setLiveCover(String liveCover) {
    this.liveCover = liveCover;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public boolean isToLiveSwitch() {
    return toLiveSwitch;
  }

  public void setToLiveSwitch(boolean toLiveSwitch) {
    this.toLiveSwitch = toLiveSwitch;
  }

  public int getRefuseId() {
    return refuseId;
  }

  public void setRefuseId(int refuseId) {
    this.refuseId = refuseId;
  }

  public String getRefuseMessage() {
    return refuseMessage;
  }

  public void setRefuseMessage(String refuseMessage) {
    this.refuseMessage = refuseMessage;
  }
}
