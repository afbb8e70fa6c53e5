/*
 * Serializable list of opened red-packet records with two counts; the list starts empty, not null.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveRedPacketOpenListRM implements Serializable {

  public int num;

  public int handOutNum;

  public List<LiveRedPacketOpenRM> list = new ArrayList<>();

}
