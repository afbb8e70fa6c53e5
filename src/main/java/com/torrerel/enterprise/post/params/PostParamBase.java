/*
 * Base holding the public int type that its subclasses assign in their constructors.
 */
package com.torrerel.enterprise.post.params;

public class PostParamBase {
    public int type;

    public PostParamBase() {
    }
}
