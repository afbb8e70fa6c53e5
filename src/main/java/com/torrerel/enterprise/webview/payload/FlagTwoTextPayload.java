/*
 * Bundles a flag with two texts; the constructor stores its title argument in textOne and memu in
 * textTwo.
 */
package com.torrerel.enterprise.webview.payload;

public class FlagTwoTextPayload {
    public boolean flag;
    public String textOne;
    public String textTwo;

    public FlagTwoTextPayload(boolean flag, String title, String memu) {
        this.flag = flag;
        this.textOne = title;
        this.textTwo = memu;
    }
}
