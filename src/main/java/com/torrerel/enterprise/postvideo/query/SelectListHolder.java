/*
 * Holds a list of SelectModel items in a public field. The constructor stores the list reference
 * it is given, without copying it.
 */
package com.torrerel.enterprise.postvideo.query;

import java.util.ArrayList;

public class SelectListHolder {
    public ArrayList<com.torrerel.enterprise.live.widget.SelectModel> items;

    public SelectListHolder(ArrayList<com.torrerel.enterprise.live.widget.SelectModel> items) {
        this.items = items;
    }
}
