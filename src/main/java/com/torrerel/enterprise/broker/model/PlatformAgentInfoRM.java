/*
 * Record of an agent product's code, membership end time, agent amount, price and protocol link.
 */
package com.torrerel.enterprise.broker.model;

import java.math.BigDecimal;

public class PlatformAgentInfoRM {

    public String productCode;
    public long memberEndTime;
    public int agentAmount;
    public BigDecimal price;
    public String protocolUrl;

}
