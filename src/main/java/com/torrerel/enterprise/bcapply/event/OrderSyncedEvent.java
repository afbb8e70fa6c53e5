package com.torrerel.enterprise.bcapply.event;

/**
 * A paid order was synced with the server.
 */
public class OrderSyncedEvent {
}
