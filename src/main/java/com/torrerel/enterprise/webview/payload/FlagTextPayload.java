/*
 * Pairs a boolean flag with one text value, both set at construction.
 */
package com.torrerel.enterprise.webview.payload;

public class FlagTextPayload {
    public boolean flag;
    public String text;

    public FlagTextPayload(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }
}
