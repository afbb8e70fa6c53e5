/*
 * Holds a number or a text; whichever the chosen constructor skips stays 0 or null.
 */
package com.torrerel.enterprise.users.events;

public class IntOrText {

    public int number;
    public String text;

    public IntOrText() {
    }

    public IntOrText(int number) {
        this.number = number;
    }

    public IntOrText(String text) {
        this.text = text;
    }
}
