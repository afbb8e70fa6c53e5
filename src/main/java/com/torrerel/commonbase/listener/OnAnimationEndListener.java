/*
 * Single callback with no arguments, signalling only that the event happened.
 */
package com.torrerel.commonbase.listener;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
