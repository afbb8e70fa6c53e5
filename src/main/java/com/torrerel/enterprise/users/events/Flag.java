/*
 * Mutable holder for one public boolean, set through its constructor.
 */
package com.torrerel.enterprise.users.events;

/**
 * 自定义实体类
 */
public class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
