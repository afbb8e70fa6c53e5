/*
 * Holds one resume cell's data: a type code fixed at construction, an isLast flag, and an optional
 * ResumeVideoSM that video cells read.
 */
package com.torrerel.enterprise.users.viewmodel;

import com.torrerel.enterprise.users.model.ResumeVideoSM;

public class ResumeCellVM {
    public int type;
    public boolean isLast;
    public ResumeVideoSM videoSM;

    public ResumeCellVM(int type) {
        this.type = type;
    }
}
