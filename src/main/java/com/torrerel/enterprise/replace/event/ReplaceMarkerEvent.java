/*
 * Empty event with no fields, so only its type carries meaning.
 */
package com.torrerel.enterprise.replace.event;

public class ReplaceMarkerEvent {
}
