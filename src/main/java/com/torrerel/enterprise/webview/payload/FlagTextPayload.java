package com.torrerel.enterprise.webview.payload;

public class FlagTextPayload {
    public boolean flag;
    public String text;

    public FlagTextPayload(boolean b, String s) {
        this.flag = b;
        this.text = s;
    }
}
