/*
 * Callback receiving the province and city names of a found city.
 */
package com.torrerel.enterprise.base.listener;

public interface OnFindCityCompleteListener {

    void onCityFound(String provinceName, String cityName);
}
