// Stand-in for XPopup (com.lxj.xpopup): told that a confirm popup's confirm button was pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
