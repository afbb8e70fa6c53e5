/*
 * A FrameLayout subclass whose protected constructor passes a null Context.
 */
package com.torrerel.enterprise.live.view;

import android.widget.FrameLayout;

public class LiveControllerDialog extends FrameLayout {


    protected LiveControllerDialog() {
        super(null);
    }
}
