/*
 * An event type with no fields; only its arrival is meaningful.
 */
package com.torrerel.enterprise.webview.payload;

public class RefreshEvent {
}
