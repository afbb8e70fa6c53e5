package com.torrerel.enterprise.apply.event;

/**
 * Asks the apply order list screens to close their open filter popups.
 */
public class ApplyClosePopupEvent {
}
