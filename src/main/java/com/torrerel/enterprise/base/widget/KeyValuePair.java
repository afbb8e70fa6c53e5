/*
 * Plain mutable KeyValueItem whose public fields back the getters; the no-arg constructor leaves
 * both fields null.
 */
package com.torrerel.enterprise.base.widget;

public class KeyValuePair implements KeyValueItem {
    public String key;
    public String value;

    public KeyValuePair() {

    }

    public KeyValuePair(String key, String value) {
        this.value = value;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

}
