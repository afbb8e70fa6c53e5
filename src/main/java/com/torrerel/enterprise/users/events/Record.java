/*
 * Public mutable triple of two strings and a count; the constructor takes the count first.
 */
package com.torrerel.enterprise.users.events;

/**
 * 自定义实体类
 */
public class Record {
    public String first;
    public String second;
    public int count;

    public Record(int count, String first, String second) {
        this.first = first;
        this.second = second;
        this.count = count;
    }
}
