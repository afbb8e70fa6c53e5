package com.torrerel.enterprise.bcapply.event;

/**
 * The pay code screen of an apply closed.
 */
public class BcApplyCodeCloseEvent {
}
