/*
 * Job category entry with id, display name, parent reference and level.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;

public class PostVideoJobPostRM implements Serializable {

    public String id;
    public String name;
    public String parent;
    public int level;
}
