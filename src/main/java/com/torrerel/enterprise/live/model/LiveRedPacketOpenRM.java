/*
 * One opened red-packet record: who received it, when, and an amount that starts at zero.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class LiveRedPacketOpenRM implements Serializable {

  public String userId;
  public String userName;
  public String userCover;
  public long reciveTime;
  public BigDecimal amount=new BigDecimal(0);


}
