package com.torrerel.enterprise.postvideo.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Base of the app's players: the standard player, whose subclass gives the layout.
 */
public abstract class BaseJzvdStd extends JzvdStd {

    public BaseJzvdStd(Context context) {
        super(context);
    }

    public BaseJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
