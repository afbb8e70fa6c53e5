package com.torrerel.enterprise.manage.model;

/**
 * A visa type a post can be published with, as the jobs overview lists it.
 */
public class PublishVisaModel {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
