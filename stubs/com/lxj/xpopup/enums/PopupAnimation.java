// Stand-in for XPopup (com.lxj.xpopup): how a popup comes in.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** Fades and grows in at the centre. */
    ScaleAlphaFromCenter,
    /** Slides up from the bottom edge. */
    TranslateFromBottom,
    /** Fades in where it stands. */
    NoAnimation
}
