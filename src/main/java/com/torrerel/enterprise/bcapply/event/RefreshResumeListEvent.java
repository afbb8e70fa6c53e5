package com.torrerel.enterprise.bcapply.event;

/**
 * A resume was created or changed; resume lists reload.
 */
public class RefreshResumeListEvent {
}
