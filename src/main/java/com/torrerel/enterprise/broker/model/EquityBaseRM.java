/*
 * Serializable record describing an equity item with its title, code, total and usable amounts and
 * content text.
 */
package com.torrerel.enterprise.broker.model;

import java.io.Serializable;

public class EquityBaseRM implements Serializable {
    public String title;
    public String description;
    public String code;
    public int amount;
    public int usableAmount;
    public String surplus;
    public String content;
}
