/*
 * Callback that receives the balance of a row picked in StaffSelectPopup.
 */
package com.torrerel.enterprise.wallet.staffpopup;

import java.math.BigDecimal;

public interface SelectListener {
    void selectModelData(BigDecimal balance);
}
