// Stand-in for XPopup (com.lxj.xpopup): told which row of a list popup was chosen.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
