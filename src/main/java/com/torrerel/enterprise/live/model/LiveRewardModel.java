/*
 * Serializable reward order record: ids and order code, price as text, order, pay and refund
 * states, times and product count.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class LiveRewardModel implements Serializable {

  public String id;
  public String userId;
  public String orderCode;
  public String price;
  public String description;
  public int status;
  public int payStatus;
  public String unionOrderId;
  public int refundsStatus;
  public Object refundsTime;
  public Object payTime;
  public long createTime;
  public int productNumber;
  public long modifyTime;

}
