/*
 * Holder wrapping one PhoneRecordRM for a list cell.
 */
package com.torrerel.enterprise.resume.viewmodel;

import com.torrerel.enterprise.resume.model.PhoneRecordRM;

public class PhoneRecordVM {
    public PhoneRecordRM data;
}
