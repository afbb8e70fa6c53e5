/*
 * Holds a single text value given at construction.
 */
package com.torrerel.enterprise.webview.payload;

public class TextPayload {
    public String text;

    public TextPayload(String text) {
        this.text = text;
    }
}
