/*
 * Wraps one boolean flag set once at construction.
 */
package com.torrerel.enterprise.webview.payload;

public class FlagPayload {
    public boolean flag;

    public FlagPayload(boolean flag) {
        this.flag = flag;
    }
}
