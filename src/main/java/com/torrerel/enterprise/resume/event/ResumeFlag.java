/*
 * Carries a single public boolean flag, enabled, with no logic.
 */
package com.torrerel.enterprise.resume.event;

public class ResumeFlag {
    public boolean enabled;

}
