package com.torrerel.enterprise.vip.event;

/**
 * Asks the workbench to reload the signed-in user's details. Only its arrival matters.
 */
public class RefreshUserInfoEvent {
    public RefreshUserInfoEvent() {
    }
}
