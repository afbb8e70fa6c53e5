/*
 * Wraps one boolean flag so it can be passed as a single event object.
 */
package com.torrerel.enterprise.webview.payload;

public class BooleanPayload {
    public boolean flag;

    public BooleanPayload(boolean flag) {
        this.flag = flag;
    }
}
