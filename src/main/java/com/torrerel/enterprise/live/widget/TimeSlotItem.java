/*
 * Holds a slot's title and checked flag; locked has a getter but no setter here, so it keeps its
 * default false.
 */
package com.torrerel.enterprise.live.widget;

public class TimeSlotItem {

    private String title;
    private boolean checked;
    private boolean locked;


    public boolean isLocked() {
        return locked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String time) {
        this.title = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
