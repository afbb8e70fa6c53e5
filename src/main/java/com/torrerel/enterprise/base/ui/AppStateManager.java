/*
 * Keeps one lazily created, process-wide AppStateManager whose only state is an int index, which
 * reads -1 until setIndex stores a value.
 */
package com.torrerel.enterprise.base.ui;

public class AppStateManager {
    public static AppStateManager instance;

    public static AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public int index = -1;

    private AppStateManager() { }

    public void setIndex(int curIndex) {
        index = curIndex;
    }

    public int getIndex() {
        return index;
    }
}
