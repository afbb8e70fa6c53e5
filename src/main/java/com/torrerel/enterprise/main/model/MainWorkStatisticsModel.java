/*
 * Serializable holder of homepage workbench statistics, integer counts and double amounts, with no
 * behaviour.
 */
package com.torrerel.enterprise.main.model;

import java.io.Serializable;

/**
 * 首页 工作台 统计
 */
public class MainWorkStatisticsModel implements Serializable {
    public int b2bCount;

    public int recruitingCount;

    public double guarantee;

    public int platformApplyCount;

    public double balance;

    public double listPriceTotal;
}
