/*
 * Pairs a RebateSM record with integer type and status values.
 */
package com.torrerel.enterprise.rebate.viewmodel;

import com.torrerel.enterprise.rebate.servicemodel.RebateSM;

public class RebateVM {
    public int status;
    public int type;
    public RebateSM data;
}
