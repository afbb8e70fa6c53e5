/*
 * Plain value object pairing an int code with a text; the two-argument constructor sets them, the
 * getters read them, and the no-argument one leaves 0 and null.
 */
package com.torrerel.enterprise.share.model;

public class ShareInfo {
    private int code;

    private String text;

    public ShareInfo() {
    }

    public ShareInfo(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

}
