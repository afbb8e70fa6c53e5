/*
 * Callback receiving the chosen province, city, district and street IDs.
 */
package com.torrerel.enterprise.base.listener;

public interface AddressListener {


    void onComplete(String provinceID, String cityID, String districtID, String streetID);
}
