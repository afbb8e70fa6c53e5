package com.torrerel.commonbase.view.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
