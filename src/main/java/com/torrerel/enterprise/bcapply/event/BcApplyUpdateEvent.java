package com.torrerel.enterprise.bcapply.event;

/**
 * A balance entry of an apply was confirmed.
 */
public class BcApplyUpdateEvent {
}
