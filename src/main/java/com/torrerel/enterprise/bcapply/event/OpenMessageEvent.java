package com.torrerel.enterprise.bcapply.event;

/**
 * Asks for the message list to open.
 */
public class OpenMessageEvent {
}
