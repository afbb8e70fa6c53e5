/*
 * Declares an empty class with no fields or methods.
 */
package com.torrerel.enterprise.crm.tag;

public class EmptyStub {
}
