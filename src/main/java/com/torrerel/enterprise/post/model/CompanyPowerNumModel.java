/*
 * Serializable holder for a company's post quota: allowed and used amounts, the counts given up as
 * agent, and two flags.
 */
package com.torrerel.enterprise.post.model;

import java.io.Serializable;

public class CompanyPowerNumModel implements Serializable {
    public int amount;// [职位应放开限额]
    public int useAmount; //[已使用职位限额]

    public int giveUpAmount; //[代理设置放弃已开通限额数]
    public boolean isPay; //[是否开通计费刷新]
    public boolean isTop;
    public int giveUpUseAmount;// [代理放弃已使用限额数]
}
