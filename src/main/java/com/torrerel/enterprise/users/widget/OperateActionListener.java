package com.torrerel.enterprise.users.widget;

/**
 * Told when a list card is chosen: text is the card's text, position its place in the list.
 */
public interface OperateActionListener {
    void onAction(String text, int position);
}
