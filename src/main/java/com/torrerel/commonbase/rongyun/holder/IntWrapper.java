package com.torrerel.commonbase.rongyun.holder;

/**
 * A private chat message arrived: 1 from the service account, 0 from anyone else.
 */
public class IntWrapper {
    public int value;

    public IntWrapper(int value) {
        this.value = value;
    }
}
