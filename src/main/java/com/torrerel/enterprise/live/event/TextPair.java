/*
 * Holds two strings in public, mutable fields, assigned by the constructor without checks.
 */
package com.torrerel.enterprise.live.event;

/**
 * 文本对
 */
public class TextPair {
    public String first;
    public String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
