/*
 * Wraps one string so it can be passed as an event object.
 */
package com.torrerel.enterprise.webview.payload;

public class StringPayload {
    public String text;

    public StringPayload(String text) {
        this.text = text;
    }
}
