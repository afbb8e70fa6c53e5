/*
 * Plain holder for an id, a display name and a selection flag.
 */
package com.torrerel.enterprise.postmanage.model;

public class PostModel {

    public String id;
    public String name;
    public boolean checked = false;

}
