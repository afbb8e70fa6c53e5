// Stand-in for XPopup (com.lxj.xpopup): a popup whose content sits in the middle of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {

    protected Container centerPopupContainer;

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    /** At most 86 percent of the window width unless a maximum is given. */
    @Override
    protected int getMaxWidth() {
        int given = super.getMaxWidth();
        return given > 0 ? given : (int) (XPopupUtils.getWindowWidth(getContext()) * 0.86f);
    }

    @Override
    protected void initPopupContent() {
        centerPopupContainer = new Container(getContext());
        centerPopupContainer.maxWidth = getMaxWidth();
        centerPopupContainer.maxHeight = getMaxHeight();
        int width = getPopupWidth() > 0 ? getPopupWidth() : LayoutParams.WRAP_CONTENT;
        int height = getPopupHeight() > 0 ? getPopupHeight() : LayoutParams.WRAP_CONTENT;
        addView(centerPopupContainer, new LayoutParams(width, height, Gravity.CENTER));
        addImplView(centerPopupContainer);
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }
}
