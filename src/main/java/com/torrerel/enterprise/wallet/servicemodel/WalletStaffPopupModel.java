/*
 * Serializable row for a staff picker: a user id, a display name and a BigDecimal balance.
 */
package com.torrerel.enterprise.wallet.servicemodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class WalletStaffPopupModel implements Serializable{
    /**
     * 业务员ID
     */
    public String userId;

    /**
     * 业务员名字
     */
    public String name;

    /**
     * 余额
     */
    public BigDecimal balance;
}
