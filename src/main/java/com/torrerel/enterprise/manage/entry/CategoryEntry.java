/*
 * Holds a name, a long time and an int count, all set by the constructor.
 */
package com.torrerel.enterprise.manage.entry;

public class CategoryEntry {

    public CategoryEntry(String name,long time,int count) {
        this.name = name;
        this.time = time;
        this.count = count;
    }

    public String name;
    public long time;
    public int count;
}
