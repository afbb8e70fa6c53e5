/*
 * ArrayAdapter that keeps its own reference to the backing list so entries can be swapped in
 * place, and that ignores a null collection and retries a failing bulk add element by element.
 */
package com.torrerel.enterprise.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class ReplaceableArrayAdapter<T> extends ArrayAdapter<T> {
    private ArrayList<T> items;

    public ReplaceableArrayAdapter(Context context, int textViewResId, ArrayList<T> objects) {
        super(context, textViewResId, objects);
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection == null) {
            return;
        }
        try {
            // If the bulk add throws, the whole collection is added again one element at a time
            // through add.
            super.addAll(collection);
        } catch (Throwable e) {
            for (T t : collection) {
                add(t);
            }
        }
    }

    public void replaceItem(T t) {
        int size = items.size();
        boolean hasChange = false;
        for (int i = 0; i < size; i++) {
            // Matching uses equals, so every element equal to t is replaced; the adapter is
            // notified once, and only if at least one element was replaced.
            if (items.get(i).equals(t)) {
                items.set(i, t);
                hasChange = true;
            }
        }
        if (hasChange) {
            notifyDataSetChanged();
        }
    }

}
