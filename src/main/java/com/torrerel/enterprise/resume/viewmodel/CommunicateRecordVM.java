/*
 * Holder wrapping one CommunicateRecordRM for a list cell.
 */
package com.torrerel.enterprise.resume.viewmodel;

import com.torrerel.enterprise.resume.model.CommunicateRecordRM;

public class CommunicateRecordVM {
    public CommunicateRecordRM data;
}
