package com.torrerel.enterprise.users.widget;

/**
 * position arrives as a String rather than a numeric index, together with an int id.
 */
public interface OperateActionListener {
    void onAction(String position, int id);
}
