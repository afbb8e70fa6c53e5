/*
 * Collects inputs for publishing a red packet: total amount, count and condition ids as a JSON
 * array, with lists of selectable counts and amounts.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LiveRedPacketPublishVM {
    public ArrayList<Integer> nums = new ArrayList<>();
    public ArrayList<BigDecimal> amounts = new ArrayList<>();

    public JsonArray conditionId;
    public BigDecimal amount;//红包总金额
    public int num;//数量
}
