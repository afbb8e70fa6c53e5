package com.torrerel.enterprise.bcapply.event;

/**
 * A payment of an apply finished; the detail continues the refund it waited for.
 */
public class ApplyPayRefreshEvent {
}
