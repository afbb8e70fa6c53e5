package com.torrerel.enterprise.apply.event;

/**
 * Part of an apply detail changed. type 1: materials, 2: fees, 3 to 5: the whole detail.
 */
public class ApplyRefreshEvent {
    public int type;

    public ApplyRefreshEvent(int type) {
        this.type = type;
    }
}
