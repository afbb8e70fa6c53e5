package com.torrerel.enterprise.communal.model;

import java.io.Serializable;

/**
 * An evaluation of a job post; jobId names the post it belongs to.
 */
public class EvaluateModel implements Serializable {
    private String jobId;

    public String getJobId() {
        return jobId;
    }
}
