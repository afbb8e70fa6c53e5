/*
 * Serializable record of one VIP purchase order, as the history request returns it. Its line items
 * and payment breakdown are both initialised as empty lists.
 */
package com.torrerel.enterprise.vip.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class VipBuyHistorySM implements Serializable {
    public String id;
    public String orderCode;
    public long createTime;
    public long payTime;
    public int payStatus;//支付状态
    public int productNumber;//商品数量
    public double price;
    public ArrayList<VipBuyHistoryDetailSM> orderDetailList = new ArrayList<>();
    public ArrayList<VipBuyHistoryPayTypeSM> payType = new ArrayList<>();
}
