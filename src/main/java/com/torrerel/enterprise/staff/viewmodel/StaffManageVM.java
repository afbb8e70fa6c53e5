/*
 * Pairs an integer status with a StaffListSM payload; both fields start unset.
 */
package com.torrerel.enterprise.staff.viewmodel;

import com.torrerel.enterprise.staff.servicemodel.StaffListSM;

public class StaffManageVM {
    public int status;
    public StaffListSM data;
}
