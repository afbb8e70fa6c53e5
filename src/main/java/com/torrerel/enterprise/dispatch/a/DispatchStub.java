/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.torrerel.enterprise.dispatch.a;

public class DispatchStub {
}
