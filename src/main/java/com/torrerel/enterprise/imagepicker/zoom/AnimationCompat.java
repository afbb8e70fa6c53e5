package com.torrerel.enterprise.imagepicker.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Provides Animation features that need {@link android.os.Build.VERSION_CODES#JELLY_BEAN}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AnimationCompat {

    /**
     * Runs the runnable with the next animation frame via a call to {@link android.view.View#postOnAnimation(Runnable)}
     *
     * @param view     view the runnable is associated with.
     * @param runnable runnable that should be run when the view would be animated.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        // Needs JELLY_BEAN or later. The runnable runs once on the next frame and must post itself
        // again to keep animating.
        view.postOnAnimation(runnable);
    }

}
