/*
 * Wraps one int that is set by the constructor, and the field stays publicly writable.
 */
package com.torrerel.enterprise.resume.event;

public class ResumeIdHolder {
    public int value;
    public ResumeIdHolder(int value) {
        this.value = value;
    }


}
