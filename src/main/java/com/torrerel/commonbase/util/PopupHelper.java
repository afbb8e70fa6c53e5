package com.torrerel.commonbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torrerel.commonbase.AppHelper;

import java.util.Stack;

/**
 * Shows the app's dialog views (full-window views with their own dimmed background) in popup
 * windows, and keeps them on a stack: {@link #dismissTopPopup} closes the one shown last.
 */
public class PopupHelper {
    private static final Stack<PopupWindow> popups = new Stack<>();

    /** Shows the view over the whole window of the context's activity. */
    public static PopupWindow showPopup(Context context, View view) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        return show(view, activity.getWindow().getDecorView(), Gravity.CENTER, true);
    }

    /** Shows the view over the whole window that holds {@code parent}. */
    public static PopupWindow showPopupAtView(Context context, View view, View parent) {
        return show(view, parent, Gravity.CENTER, true);
    }

    public static PopupWindow showPopupInActivity(Context context, View view, View parent) {
        return show(view, parent, Gravity.CENTER, true);
    }

    public static PopupWindow showPopupWindowAt(Context context, View view, View parent) {
        return show(view, parent, Gravity.BOTTOM, true);
    }

    /** Shows the view at the bottom of the context's activity, as a panel rising from below. */
    public static PopupWindow showPopupWindow(Context context, View view) {
        return showPopupWindowAnimated(context, view, true);
    }

    /**
     * Shows the view at the bottom of the context's activity; {@code focusable} false lets the
     * window behind keep the keyboard and touches outside the view.
     */
    public static PopupWindow showPopupWindowAnimated(Context context, View view, boolean focusable) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        return show(view, activity.getWindow().getDecorView(), Gravity.BOTTOM, focusable,
                android.R.style.Animation_InputMethod);
    }

    /** Closes the popup shown last; nothing happens when none is open. */
    public static void dismissTopPopup() {
        // a caller may replace the dismiss listener, so popups closed another way can remain
        while (!popups.isEmpty()) {
            PopupWindow popupWindow = popups.pop();
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        }
    }

    public static boolean hasPopup() {
        return !popups.isEmpty();
    }

    private static PopupWindow show(View view, View parent, int gravity, boolean focusable) {
        // -1 keeps the popup window's default animation
        return show(view, parent, gravity, focusable, -1);
    }

    private static PopupWindow show(View view, View parent, int gravity, boolean focusable,
                                    int animationStyle) {
        if (parent == null || parent.getWindowToken() == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(() -> popups.remove(popupWindow));
        popups.push(popupWindow);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.showAtLocation(parent, gravity, 0, 0);
        return popupWindow;
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return AppHelper.getTopActivity();
    }
}
