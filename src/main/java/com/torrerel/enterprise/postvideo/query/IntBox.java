/*
 * Wraps one mutable int in an object, so everyone holding the same reference sees changes to
 * value.
 */
package com.torrerel.enterprise.postvideo.query;

public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
