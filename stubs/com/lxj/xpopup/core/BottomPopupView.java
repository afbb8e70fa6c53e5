// Stand-in for XPopup (com.lxj.xpopup): a popup whose content sits at the bottom of the window, full width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {

    protected Container bottomPopupContainer;

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        // A plain container holds the content here, so the popup can't be dragged down to close,
        // unlike XPopup's BottomPopupView, which can.
        bottomPopupContainer = new Container(getContext());
        bottomPopupContainer.maxHeight = getMaxHeight();
        int height = getPopupHeight() > 0 ? getPopupHeight() : LayoutParams.WRAP_CONTENT;
        addView(bottomPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        addImplView(bottomPopupContainer);
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.TranslateFromBottom;
    }
}
