/*
 * Holds an opened red packet record and a maxValue amount; Serializable because LiveRedPacketVM
 * keeps a list of these.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.live.model.LiveRedPacketOpenRM;

import java.io.Serializable;
import java.math.BigDecimal;

public class LiveRedPacketDetailVM implements Serializable {
    public LiveRedPacketOpenRM data;
    public BigDecimal maxValue;
}
