/*
 * Field-less event that ReprotEditActivity posts on the default EventBus after a complaint is
 * submitted.
 */
package com.torrerel.enterprise.feedback.event;

public class ComplaintSubmitEvent {
}
