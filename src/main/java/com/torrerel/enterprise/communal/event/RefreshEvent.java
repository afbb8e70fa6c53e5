package com.torrerel.enterprise.communal.event;

/**
 * Posted on the default bus when the red packet data changed and open screens should reload it.
 */
public class RefreshEvent {
}
