package com.torrerel.commonbase.view.wheel;

/**
 * A wheel choice made of a text and a value. Callers read the value as the choice's id, or as its
 * 1-based index when the items are numbered.
 */
public class WheelItem implements WheelEntry {
    private final String text;
    private final int value;
    public final int id;
    public final int index;

    public WheelItem(String text, int value) {
        this.text = text;
        this.value = value;
        this.id = value;
        this.index = value;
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
