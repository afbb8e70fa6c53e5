package com.torrerel.enterprise.apply.event;

/**
 * One filter of the apply order lists was chosen: a salesman or a deal status.
 */
public class ApplyFilterEvent {
    public static final int TYPE_SALESMAN = 1;
    public static final int TYPE_DEAL_STATUS = 2;

    public int type;
    /** id of the chosen entry */
    public String value;
    /** name shown for the chosen entry */
    public String name;

    public ApplyFilterEvent(int type, String value, String name) {
        this.type = type;
        this.value = value;
        this.name = name;
    }
}
