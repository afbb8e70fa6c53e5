package com.torrerel.enterprise.bcapply.model;

import java.io.Serializable;

/**
 * One step of the timeline of an apply.
 */
public class StepModel implements Serializable {
    private String description;
    private long createAt;

    public String getDescription() {
        return description;
    }

    public long getCreateAt() {
        return createAt;
    }
}
