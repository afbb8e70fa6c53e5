package com.torrerel.enterprise.wallet.servicemodel;

import java.io.Serializable;

/**
 * 钱包授权信息项视图实体
 */
public class WalletInfoCellSM implements Serializable {
    /**
     * Serializable so it can travel inside WalletInfoSM as an Intent extra; any field may be
     * absent, leaving strings null and authStatus 0.
     */
    public String id;// 编号
    public String userId;// 用户ID
    public String accountName;// 账户名称
    public String account;// 银行卡号/支付宝账户/微信openID
    public String realName;// 真实姓名
    public String cardId;// 身份证号/银行预留身份证号
    public String bankBranchName;// 银行开户行名称
    public String wechatOpenId;// 微信openID
    public String wechatNickName;// 微信昵称
    public int authStatus;// 审核状态
    public String companyName; // 公司名称
}
