/*
 * Plain holder for two mobile number strings and an integer status.
 */
package com.torrerel.enterprise.rongyun.servicemodel;

public class ExchangePhoneRM {
    public String mobile;
    public String mobileB;
    public int status;

}
