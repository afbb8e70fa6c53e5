package com.torrerel.commonbase.rongyun.holder;

/**
 * Chat connection event: 1 connected, 2 logged out, 3 unread counts changed.
 */
public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
