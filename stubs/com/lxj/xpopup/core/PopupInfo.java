// Stand-in for XPopup (com.lxj.xpopup): the settings a Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public Boolean dismissOnBackPressed = true;
    public Boolean dismissOnTouchOutside = true;
    /** List and confirm popups close themselves after a choice. */
    public Boolean autoDismiss = true;
    public Boolean hasShadowBg = true;
    /** Whether the shadow also covers the status bar. */
    public Boolean hasStatusBarShadow = false;
    /** The view an attach popup sits next to. */
    public View atView;
    public PopupAnimation popupAnimation;
    public int maxWidth;
    public int maxHeight;
    public Boolean autoOpenSoftInput = false;
    public Boolean isMoveUpToKeyboard = true;
    public int offsetX;
    public int offsetY;
    /** The window's decor view, which holds the popup while it shows. */
    public ViewGroup decorView;
}
