// Stand-in for XPopup (com.lxj.xpopup): a popup whose content sits next to a view (under it, or above it when there is
// no room below), aligned to the view's near edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {

    protected Container attachPopupContainer;
    private final int[] viewLocation = new int[2];
    private final int[] ownLocation = new int[2];

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        attachPopupContainer = new Container(getContext());
        attachPopupContainer.maxWidth = getMaxWidth();
        attachPopupContainer.maxHeight = getMaxHeight();
        addView(attachPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        addImplView(attachPopupContainer);
    }

    /**
     * Under the view, offset by offsetX and offsetY; a view on the right half gets the content's
     * right edge at its right edge (plus offsetX), one on the left half its left edge at its left.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View atView = popupInfo == null ? null : popupInfo.atView;
        if (attachPopupContainer == null || atView == null) {
            return;
        }
        atView.getLocationInWindow(viewLocation);
        getLocationInWindow(ownLocation);
        int viewLeft = viewLocation[0] - ownLocation[0];
        int viewTop = viewLocation[1] - ownLocation[1];
        int viewRight = viewLeft + atView.getWidth();
        int viewBottom = viewTop + atView.getHeight();
        int width = attachPopupContainer.getMeasuredWidth();
        int height = attachPopupContainer.getMeasuredHeight();
        int x = (viewLeft + viewRight) / 2 > getWidth() / 2
                ? viewRight + popupInfo.offsetX - width
                : viewLeft + popupInfo.offsetX;
        int y = viewBottom + popupInfo.offsetY;
        if (y + height > getHeight() && viewTop - height - popupInfo.offsetY >= 0) {
            y = viewTop - height - popupInfo.offsetY;
        }
        attachPopupContainer.layout(x, y, x + width, y + height);
    }
}
