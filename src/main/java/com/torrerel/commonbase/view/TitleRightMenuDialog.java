/*
 * A FrameLayout that implements View.OnClickListener with an empty onClick handler.
 */
package com.torrerel.commonbase.view;

import android.view.View;
import android.widget.FrameLayout;

public class TitleRightMenuDialog extends FrameLayout implements View.OnClickListener {
    @Override
    public void onClick(View view) {}

    protected TitleRightMenuDialog() {
        super(null);
    }
}
