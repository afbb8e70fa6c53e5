/*
 * An EventBus message about a rebate change; RebateListFragment reloads when kind is 0 or 1 and
 * ignores flag.
 */
package com.torrerel.enterprise.rebate.event;

public class RebateChangeEvent {
    public int kind;
    public int flag;


    public RebateChangeEvent(int kind, int flag){
        this.kind = kind;
        this.flag = flag;
    }
}
