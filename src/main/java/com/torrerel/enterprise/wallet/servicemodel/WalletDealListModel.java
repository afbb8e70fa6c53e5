package com.torrerel.enterprise.wallet.servicemodel;

import java.io.Serializable;

/**
 * 钱包收支明细项，parsed by Gson from the deal list and passed to the detail screen as the
 * "model" extra.
 */
public class WalletDealListModel implements Serializable {
    private String id;// 流水号
    private int type;// 收支类型，见 WalletHelper.getPayType
    private String amount;// 金额，支出为负
    private String walletAfter;// 变动后余额
    private String describes;// 说明
    private String userName;// 操作人
    private long createTime;// 时间（毫秒）

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getWalletAfter() {
        return walletAfter;
    }

    public String getDescribes() {
        return describes;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
