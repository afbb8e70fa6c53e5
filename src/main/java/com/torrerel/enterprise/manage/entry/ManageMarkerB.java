/*
 * Declares an empty class with no fields or methods at all.
 */
package com.torrerel.enterprise.manage.entry;

public class ManageMarkerB {
}
