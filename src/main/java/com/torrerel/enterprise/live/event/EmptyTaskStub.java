/*
 * An empty class: an instance holds no data, so only its type can carry meaning.
 */
package com.torrerel.enterprise.live.event;

public class EmptyTaskStub {
}
