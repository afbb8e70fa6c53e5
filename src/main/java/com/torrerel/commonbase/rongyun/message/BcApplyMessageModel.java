package com.torrerel.commonbase.rongyun.message;

import java.io.Serializable;

/**
 * What an agent's apply order card shows: the order, the job and the candidate. Passed to the chat
 * screen, which sends it as a BcApplyMessage.
 */
public class BcApplyMessageModel implements Serializable {
    public String applyId;
    public String orderId;
    public String jobName;
    public String location;
    public String price;
    public String portrait;
    public String name;
    public int gender;
    public int age;
    public String education;
}
