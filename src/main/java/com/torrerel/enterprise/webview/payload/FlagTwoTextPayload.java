package com.torrerel.enterprise.webview.payload;

public class FlagTwoTextPayload {
    public boolean flag;
    public String textOne;
    public String textTwo;

    public FlagTwoTextPayload(boolean b, String title, String memu) {
        this.flag = b;
        this.textOne = title;
        this.textTwo = memu;
    }
}
