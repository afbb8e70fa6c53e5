package com.torrerel.enterprise.bcapply.holder;

/**
 * A refund of an apply was agreed to.
 */
public class RefundChangedEvent {
}
