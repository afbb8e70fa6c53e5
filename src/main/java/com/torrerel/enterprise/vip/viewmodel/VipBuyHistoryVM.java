/*
 * Wraps one purchase-history service record for a list card.
 */
package com.torrerel.enterprise.vip.viewmodel;

import com.torrerel.enterprise.vip.servicemodel.VipBuyHistorySM;

public class VipBuyHistoryVM {
    public VipBuyHistorySM data;
}
