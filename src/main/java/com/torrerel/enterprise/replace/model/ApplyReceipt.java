/*
 * Serializable holder for one receipt stage of an application, parsed from the receipt list
 * response and drawn by ApplyReceiptFragment as one stage row. Besides type, title, message and
 * time, it carries the price and the status and amounts of the balance, payment and refund steps.
 */
package com.torrerel.enterprise.replace.model;

import java.io.Serializable;

public class ApplyReceipt implements Serializable {

    public int type;
    public String title;
    public String msg;
    public long createTime;
    public String applyReceiptId;
    public int processId;
    public double price;
    public int balanceStatus;
    public int payStatus;
    public int refundsStatus;
    public String applyRefundsId;
    public double balanceEdPrice;
    public double refundsRefusePrice;
    public double guaranteePrice;
    public double refundsIngPrice;
    public double refundsEdPrice;
    public String content;
    public String contentMsg;
    public double balanceRefusePrice;
    public double balanceIngPrice;
    public double refundsHandingPrice;

    public String projectType;
    public String description;
}
