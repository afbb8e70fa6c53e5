package com.torrerel.enterprise.bcapply.event;

/**
 * Asks the main screen to show its apply tab.
 */
public class BcApplyEvent {
}
