package com.torrerel.enterprise.bcapply.event;

/**
 * An apply changed; its detail screen reloads.
 */
public class ApplyRefreshEvent {
}
