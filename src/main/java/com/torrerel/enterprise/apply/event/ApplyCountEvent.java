package com.torrerel.enterprise.apply.event;

/**
 * The number of orders one tab of an apply order list holds.
 */
public class ApplyCountEvent {
    /** list type of the page (2: orders of the salesmen) */
    public int type;
    /** order status of the tab, counted from 1 */
    public int orderType;
    public int count;

    public ApplyCountEvent(int type, int orderType, int count) {
        this.type = type;
        this.orderType = orderType;
        this.count = count;
    }
}
