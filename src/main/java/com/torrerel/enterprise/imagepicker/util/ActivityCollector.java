package com.torrerel.enterprise.imagepicker.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open screens of the picture picker, by class name, so the picker can close them together.
 */
public class ActivityCollector {
    public static final Map<String, Activity> activities = new LinkedHashMap<>();

    /** Finishes every collected screen and the given one, and forgets them. */
    public static void finishAll(Activity current) {
        for (Activity activity : new ArrayList<>(activities.values())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
    }
}
