/*
 * Mutable pair of two public strings, both set by the constructor.
 */
package com.torrerel.enterprise.users.events;

public class StringPair {
    public String first, second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
