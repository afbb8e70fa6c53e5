/*
 * Event with no fields, posted after a VIP order payment succeeds.
 */
package com.torrerel.enterprise.vip.event;

/**
 * VIP会员相关页面刷新
 */

public class MemberUpgradedEvent {
    public MemberUpgradedEvent() {
    }
}
