package com.torrerel.enterprise.communal.model;

import java.io.Serializable;

/**
 * A system tag of a job, by id and name.
 */
public class PostTagModel implements Serializable {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
