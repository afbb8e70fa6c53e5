package com.torrerel.enterprise.apply.event;

/**
 * An apply order changed: order lists and their tab counts reload.
 */
public class ApplyListRefreshEvent {
}
