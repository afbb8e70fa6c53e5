/*
 * Groups the three withdrawal authorisations, bank card, Alipay and WeChat; any of them may be
 * null.
 */
package com.torrerel.enterprise.wallet.servicemodel;

import java.io.Serializable;

/**
 * 认证提现信息实体
 */
public class WalletInfoSM implements Serializable {
    public WalletInfoCellSM cashoutBankcardAuth;//银行卡
    public WalletInfoCellSM cashoutAlipayAuth;//支付宝
    public WalletInfoCellSM wechatAuth;//微信
}
