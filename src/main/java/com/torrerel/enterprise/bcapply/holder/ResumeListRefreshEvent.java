package com.torrerel.enterprise.bcapply.holder;

/**
 * The resume list of an apply reloads from its first page.
 */
public class ResumeListRefreshEvent {
}
