/*
 * Serializable row of an application list in which the status and the step are held as text, not
 * as numeric codes.
 */
package com.torrerel.enterprise.rongyun.servicemodel;

import java.io.Serializable;

public class ApplyC2BListSM implements Serializable {
    public String jobName;
    public String workAddress;
    public String status;
    public long applyTime;
    public String step;
    public String reason;
}
