/*
 * Wraps a list of menu models in one holder object.
 */
package com.torrerel.enterprise.webview.widget;

import com.torrerel.enterprise.webview.model.MenuModel;

import java.util.ArrayList;

public class MenuListHolder {
    public ArrayList<MenuModel> menus;

    public MenuListHolder(ArrayList<MenuModel> menus) {
        // Keeps the caller's list itself, so later changes to it show here.
        this.menus = menus;
    }
}
