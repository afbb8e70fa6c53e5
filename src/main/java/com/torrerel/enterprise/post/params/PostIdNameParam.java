/*
 * Pairs an integer id with a name, both set by its constructor.
 */
package com.torrerel.enterprise.post.params;

public class PostIdNameParam {

    public int id;
    public String name;

    public PostIdNameParam(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
