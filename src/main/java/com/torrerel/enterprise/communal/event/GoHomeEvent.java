package com.torrerel.enterprise.communal.event;

/**
 * Posted on the default bus to send the user back to the home screen.
 */
public class GoHomeEvent {
}
