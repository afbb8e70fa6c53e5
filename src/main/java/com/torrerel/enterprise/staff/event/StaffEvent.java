/*
 * Carries one change code from the action cards to the subscribed staff lists.
 */
package com.torrerel.enterprise.staff.event;

/**
 * 描述：员工变更  1.同意添加 2.拒绝添加
 */
public class StaffEvent {

    public int type;

    public StaffEvent(int type) {
        this.type = type;
    }
}
