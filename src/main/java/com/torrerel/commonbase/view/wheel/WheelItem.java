package com.torrerel.commonbase.view.wheel;

/**
 * A wheel choice made of a text and a value.
 */
public class WheelItem implements WheelEntry {
    private final String text;
    private final int value;

    public WheelItem(String text, int value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public String getLabel() {
        return text;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
