package com.torrerel.commonbase.view.wheel;

/**
 * One choice of a wheel: the text it shows and the value it stands for.
 */
public interface WheelEntry {
    String getText();

    String getName();

    String getLabel();

    int getValue();
}
