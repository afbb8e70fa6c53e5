/*
 * Serializable holder for the fund figures of one application. brokerage is a boxed Double, so,
 * unlike the other amounts, it can be null.
 */
package com.torrerel.enterprise.replace.model;

import java.io.Serializable;

public class ApplyFundDetail implements Serializable {
    public String id;
    public double  payPrice;
    public double  pay;
    public int status;
    public int process;
    public long createTime;
    public double actualCommission;
    public Double brokerage;
    public double guaranteePrice;
    public double balancePrice;
    public double receive;
    public boolean isKaJob;
    public double receivePrice;
    public double listPrice;
}
