/*
 * Plain holder pairing an integer id with a name, set through either constructor or directly.
 */
package com.torrerel.enterprise.wallet.servicemodel;

public class WalletFilterModel {
    public int id;
    public String name;

    public WalletFilterModel() {
    }

    public WalletFilterModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
