package com.valvador.filepicker.util;

import android.animation.ValueAnimator;

/**
 * Whether the system plays animations (the user may have turned them off).
 */
public class AnimationUtils2 {

    public static boolean isAnimationEnabled() {
        return ValueAnimator.areAnimatorsEnabled();
    }
}
