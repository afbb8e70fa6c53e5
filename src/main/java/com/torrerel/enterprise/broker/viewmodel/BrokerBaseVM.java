/*
 * No constructor: data starts null and both colors zero until assigned directly.
 */
package com.torrerel.enterprise.broker.viewmodel;

import com.torrerel.enterprise.broker.model.EquityBaseRM;

/**
 * 基础赋能的一项：权益数据和进度圈的颜色（颜色资源id）
 */
public class BrokerBaseVM {
    public EquityBaseRM data;
    public int color;
    public int bgColor;
}
