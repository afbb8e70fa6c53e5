/*
 * Boxes one public mutable int, shared by reference among holders.
 */
package com.torrerel.enterprise.wallet.model;

public class AmountHolder {
    public int value;

    public AmountHolder(int value) {
        this.value = value;
    }
}
