/*
 * Callback handing back a single string result once data arrives.
 */
package com.torrerel.enterprise.base.listener;

public interface DataListener {

    void onGetData(String result);
}
