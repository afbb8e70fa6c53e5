package com.torrerel.commonbase.view.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter of the whole numbers from minValue to maxValue. The bounds may be changed; call
 * {@link #notifyDataChangedEvent} afterwards.
 */
public class AbstractWheelAdapter extends AbstractWheelTextAdapter {
    public int minValue;
    public int maxValue;

    public AbstractWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /** The numbers shown, in order: index i holds minValue + i. */
    public List<Integer> getValues() {
        List<Integer> values = new ArrayList<>();
        for (int value = minValue; value <= maxValue; value++) {
            values.add(value);
        }
        return values;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return getItemView(index, convertView, parent);
    }

    /** The view of one number; the default is a centred text. */
    public View getItemView(int index, View convertView, ViewGroup parent) {
        return super.getItem(index, convertView, parent);
    }
}
