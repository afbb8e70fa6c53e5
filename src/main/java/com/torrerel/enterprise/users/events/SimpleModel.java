/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.torrerel.enterprise.users.events;

public class SimpleModel {

}
