/*
 * Holds one selectable date or time slot: its start time, whether it is checked, and two flags
 * that rule it out.
 */
package com.torrerel.enterprise.live.model;

/**
 * 直播时间选择项：timeMillis 为日期或时段的开始时间
 * notOptional：该时段已被预约；canNotOptional：该时段已过去，不可选
 */
public class TimeSelectModel {
    /**
     * Milliseconds, stored as a long.
     */
    private long timeMillis;
    /**
     * Independent of the two flags below; nothing here stops a ruled-out item from being checked.
     */
    private boolean check;
    private boolean notOptional;
    private boolean canNotOptional;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isNotOptional() {
        return notOptional;
    }

    public void setNotOptional(boolean notOptional) {
        this.notOptional = notOptional;
    }

    public boolean isCanNotOptional() {
        return canNotOptional;
    }

    public void setCanNotOptional(boolean canNotOptional) {
        this.canNotOptional = canNotOptional;
    }
}
