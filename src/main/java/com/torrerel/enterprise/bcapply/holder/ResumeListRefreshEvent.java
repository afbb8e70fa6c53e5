package com.torrerel.enterprise.bcapply.holder;

/**
 * Declares no fields, constructors or methods, so instances carry no state.
 */
public class ResumeListRefreshEvent {
}
