/*
 * Supplies wheel items as TextViews whose text comes from the subclass through getItemText.
 * getItem reuses a passed TextView or makes a new one, and then applies the current colour, size
 * and text every time. Observers registered by wheels are told through the two notify methods,
 * which callers invoke themselves after changing the data.
 */
package com.torrerel.commonbase.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts; subclasses give the count and each item's text and may
 * make their own item views.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    protected int textColor = DEFAULT_TEXT_COLOR;
    /** Text size in pixels, 0 for the default in sp. */
    protected int textSize;

    /**
     * Created on the first registration; it stays null while no observer has registered.
     */
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only a TextView can be reused. Colour, size and text are applied again after reuse, so
        // changes made through setTextColor or setTextSize show on reused views as well.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setTextColor(textColor);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        }
        textView.setText(getItemText(index));
        return textView;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        }
        view.setLines(1);
        // The vertical padding of 8dp adds to the text height, and together they give the item
        // height a wheel measures, since a wheel measures items with unspecified height.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Tells the wheels showing this adapter that its items changed. */
    public void notifyDataChangedEvent() {
        if (observers != null) {
            // A copy is iterated so that an observer may unregister during the callback.
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }

    public void notifyDataInvalidatedEvent() {
        // The wheel's observer treats this the same as a data change.
        if (observers != null) {
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onInvalidated();
            }
        }
    }
}
