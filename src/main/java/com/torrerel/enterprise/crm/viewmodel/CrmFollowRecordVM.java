/*
 * Wraps one follow-up record; CrmFollowRecordCellView skips binding when it is null.
 */
package com.torrerel.enterprise.crm.viewmodel;

import com.torrerel.enterprise.crm.servicemodel.CrmRecordSM;

/**
 * 跟进记录
 */

public class CrmFollowRecordVM {
    public CrmRecordSM data;
}
