/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.torrerel.enterprise.main.events;

public class Placeholder {
}
