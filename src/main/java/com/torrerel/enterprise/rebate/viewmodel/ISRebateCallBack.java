/*
 * Callback that hands back one rebate amount as a double.
 */
package com.torrerel.enterprise.rebate.viewmodel;

public interface ISRebateCallBack {

    void setRebateCallBack(double rebate);
}
