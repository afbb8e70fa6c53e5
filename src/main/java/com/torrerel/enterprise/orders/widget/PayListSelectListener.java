/*
 * Callback handed the PayListModel whose check flag a card has just toggled.
 */
package com.torrerel.enterprise.orders.widget;

import com.torrerel.enterprise.orders.model.PayListModel;

public interface PayListSelectListener {
    void onSelected(PayListModel model);
}
