/*
 * Marker type with only an empty constructor; it carries no data.
 */
package com.torrerel.enterprise.communal.holder;

public class EmptyHolder {

    public EmptyHolder() {
    }
}
