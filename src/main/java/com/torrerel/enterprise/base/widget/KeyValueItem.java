/*
 * Read-only contract for anything that exposes a string key and a string value.
 */
package com.torrerel.enterprise.base.widget;

public interface KeyValueItem {

    public String getKey();

    public String getValue();
}
