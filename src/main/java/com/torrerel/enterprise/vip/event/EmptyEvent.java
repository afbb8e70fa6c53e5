/*
 * Event type with no fields that carries no data.
 */
package com.torrerel.enterprise.vip.event;

public class EmptyEvent {
    public EmptyEvent() {
    }
}
