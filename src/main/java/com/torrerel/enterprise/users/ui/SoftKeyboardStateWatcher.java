/*
 * Detects the soft keyboard opening and closing by comparing the root view's full height with the
 * visible window frame on every global layout pass. The constructor attaches the watcher to the
 * view tree at once. Listeners hear only state changes: shown with the measured height, or hidden.
 */
package com.torrerel.enterprise.users.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘监听类
 */

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;

    /**
     * Last reported state; the two-argument constructor lets a caller start from visible, so the
     * first report will be a hide.
     */
    private boolean keyboardVisible = false;

    private int keyboardHeight;

    /**
     * Listeners are only ever added; a null entry is accepted and skipped when notifying.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();

    public SoftKeyboardStateWatcher(View rootView) {
        this(rootView, false);
    }

    public SoftKeyboardStateWatcher(View rootView, boolean isKeyboardVisible) {
        this.rootView = rootView;
        keyboardVisible = isKeyboardVisible;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int totalHeight = rootView.getRootView().getHeight();
        int viewHeight = r.bottom - r.top;


        // Example: a root of 1920 and a visible frame of 1100 give 820, above 100, so a hidden
        // keyboard is reported shown with height 820. A difference of exactly 100 changes neither
        // state.
        int heightDifference = totalHeight - viewHeight;
        if (!keyboardVisible && heightDifference > 100) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDifference);
        } else if (keyboardVisible && heightDifference < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public static interface SoftKeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }
}
