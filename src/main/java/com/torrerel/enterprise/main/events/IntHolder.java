/*
 * Mutable box for one int, set at construction and changeable through value.
 */
package com.torrerel.enterprise.main.events;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
