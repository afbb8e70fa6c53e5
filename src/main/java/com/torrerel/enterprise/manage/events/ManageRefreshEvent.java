package com.torrerel.enterprise.manage.events;

/**
 * Posted when a post was published or edited: the post lists reload.
 */
public class ManageRefreshEvent {
}
