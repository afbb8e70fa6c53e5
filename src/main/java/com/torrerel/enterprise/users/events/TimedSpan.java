/*
 * Named time span with public start, end and elapsed values; the three-argument constructor leaves
 * elapsed at 0, and the four-argument one takes end before start.
 */
package com.torrerel.enterprise.users.events;

public class TimedSpan {

    public String name;
    public long start, end, elapsed;

    public TimedSpan(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public TimedSpan(String name, long end, long start, long elapsed) {
        this.name = name;
        this.end = end;
        this.start = start;
        this.elapsed = elapsed;
    }
}
