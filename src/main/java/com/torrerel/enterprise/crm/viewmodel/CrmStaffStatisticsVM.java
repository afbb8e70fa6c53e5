/*
 * Wraps one statistics record; AllWorkStatisticsFragment makes one for each record.
 */
package com.torrerel.enterprise.crm.viewmodel;

import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalListSM;

/**
 * 员工统计
 */

public class CrmStaffStatisticsVM {

    public CrmStatisticalListSM data;

}
