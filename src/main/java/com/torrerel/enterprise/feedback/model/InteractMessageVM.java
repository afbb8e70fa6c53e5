/*
 * Wraps one InteractMessageRM record as an item for the interact message list.
 */
package com.torrerel.enterprise.feedback.model;

/**
 * 互动消息
 */

public class InteractMessageVM {
    public InteractMessageRM data;
}
