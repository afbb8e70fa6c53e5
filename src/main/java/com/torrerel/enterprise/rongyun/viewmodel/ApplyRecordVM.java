/*
 * Flattens two kinds of apply-list service records into one set of display strings, so a single
 * record list can show either kind through the same fields.
 */
package com.torrerel.enterprise.rongyun.viewmodel;

import com.torrerel.enterprise.rongyun.servicemodel.ApplyAllListSM;
import com.torrerel.enterprise.rongyun.servicemodel.ApplyC2BListSM;
import com.torrerel.enterprise.utils.FormatUtils;

public class ApplyRecordVM {

    public String name;

    public String time;

    public String step;

    public String reason;

    public String address;

    public ApplyRecordVM(ApplyC2BListSM listSM) {
        name = listSM.jobName;
        time = FormatUtils.formatDate(listSM.applyTime);
        step = listSM.step;
        reason = listSM.reason;
        address = listSM.workAddress;
    }

    public ApplyRecordVM(ApplyAllListSM listSM) {
        name = listSM.jobName;
        time = FormatUtils.formatDate(listSM.createTime);
        // The status is turned into text by concatenation, so for these records step holds the
        // status code as a string, while the other constructor copies the step text as given.
        step = listSM.status + "";
        reason = listSM.reason;
        address = listSM.countryName;
    }
}
