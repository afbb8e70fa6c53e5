/*
 * Has no fields, so an instance carries no data beyond its class.
 */
package com.torrerel.enterprise.post.params;

public class PostEmptyParam {
}
