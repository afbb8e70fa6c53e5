package com.torrerel.enterprise.webview.payload;

public class FlagPayload {
    public boolean flag;

    public FlagPayload(boolean b) {
        this.flag = b;
    }
}
