/*
 * Carries a boolean flag and a message string in public, mutable fields.
 */
package com.torrerel.enterprise.live.event;

public class FlagMessage {
    public boolean flag;
    public String message;
    public FlagMessage(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
