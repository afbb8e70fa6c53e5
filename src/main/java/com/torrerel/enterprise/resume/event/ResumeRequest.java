/*
 * Pairs an int type with a map of extras. The no-argument constructor leaves type at 0 and extras
 * null.
 */
package com.torrerel.enterprise.resume.event;

import java.util.HashMap;

public class ResumeRequest {
    public int type;
    public HashMap<String ,Object> extras;


    public ResumeRequest() {
    }

    public ResumeRequest(int type, HashMap<String, Object> extras) {
        this.type = type;
        this.extras = extras;
    }
}
