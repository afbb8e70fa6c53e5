/*
 * Mutable pair of a public name and an integer count.
 */
package com.torrerel.enterprise.users.events;

public class NamedCount {
    public String name;
    public int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
