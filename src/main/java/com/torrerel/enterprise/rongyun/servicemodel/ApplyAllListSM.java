/*
 * Serializable record of one job application for an application list: country, job name, time, a
 * numeric status and a reason, with named codes for several status values.
 */
package com.torrerel.enterprise.rongyun.servicemodel;

import java.io.Serializable;

public class ApplyAllListSM implements Serializable {
    public static final int CLOSE = 12;//手动关闭申请
    public static final int AUDITION = 26;//试镜中  26
    public static final int VISA = 27;//签证中   27
    public static final int ACCEPT = 1;//求职者接受邀约
    public static final int C_ACCEPTED_CONTRACT = 20;//求职者接受录取
    public static final int FINISH = 23;//求职结束(入职结束)
    public String countryName;//国家
    public String jobName;//职位名称
    public long createTime;//求职时间
    public int status;//状态
    public String reason;//原因

}
