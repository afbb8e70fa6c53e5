/*
 * Red-packet state for a live chat room that converts to and from the ChatroomRedPacket message.
 * Only the id, sender, count, amount and timing fields cross that boundary. The open state,
 * handout record and task list stay local to this model.
 */
package com.torrerel.enterprise.live.model;

import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class LiveRedPacketRM implements Serializable {

  public boolean isOpened;
  public LiveRedPacketOpenRM liveRedEnvelopeHandOutVo;
  public boolean isFinishAllTask;//是否完成红包任务
  public List<LiveRedPacketTaskRM> taskFinshInfos;
  public String id;
  public String userId;
  public String userName;
  public String userCover;
  public int num;
  public BigDecimal amount=new BigDecimal(0);
  public long sendTime;
  public long timeToStart;


  public LiveRedPacketRM() {
  }

  /**
   * Copies the message fields, so packet must not be null; the amount is wrapped with
   * BigDecimal.valueOf.
   */
  public LiveRedPacketRM(ChatroomRedPacket packet){
    id = packet.getId();
    userId = packet.getUserId();
    userName = packet.getUserName();
    userCover = packet.getUserCover();
    num = packet.getNum();
    amount = BigDecimal.valueOf(packet.getAmount());
    sendTime = packet.getSendTime();
    timeToStart = packet.getTimeToStart();
  }

  public static ChatroomRedPacket createChatroomRedPacket(LiveRedPacketRM liveRedPacketRM){
    ChatroomRedPacket packet = new ChatroomRedPacket();
    packet.setId(liveRedPacketRM.id);
    packet.setUserId(liveRedPacketRM.userId);
    packet.setUserName(liveRedPacketRM.userName);
    packet.setUserCover(liveRedPacketRM.userCover);
    packet.setNum(liveRedPacketRM.num);
    // A null amount is sent as 0.0 rather than failing, and doubleValue can drop digits beyond
    // double precision.
    packet.setAmount(liveRedPacketRM.amount == null ? 0.0 : liveRedPacketRM.amount.doubleValue());
    packet.setSendTime(liveRedPacketRM.sendTime);
    packet.setTimeToStart(liveRedPacketRM.timeToStart);
    return packet;
  }


}
