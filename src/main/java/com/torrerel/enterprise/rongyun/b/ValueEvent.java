/*
 * Wraps a single public int value in an object.
 */
package com.torrerel.enterprise.rongyun.b;

public class ValueEvent {

    public int value;

    public ValueEvent(int value) {
        this.value = value;
    }

}
