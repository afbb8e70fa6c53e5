/*
 * Only type is set by the constructor; data starts null and isLast false until assigned.
 */
package com.torrerel.enterprise.broker.viewmodel;

import com.torrerel.enterprise.broker.model.EquityBuyRM;

/**
 * 增值服务的一项；type 0 为购买列表，1 为购买记录
 */
public class BrokerEquityVM {
    public int type;
    public EquityBuyRM data;
    public boolean isLast;

    public BrokerEquityVM(int type) {
        this.type = type;
    }
}
