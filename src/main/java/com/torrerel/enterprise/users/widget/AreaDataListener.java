/*
 * Callbacks that receive a chosen area entry, one method for each level model: native, province,
 * city and county.
 */
package com.torrerel.enterprise.users.widget;

import com.torrerel.enterprise.users.model.CityModel;
import com.torrerel.enterprise.users.model.CountyModel;
import com.torrerel.enterprise.users.model.NativeModel;
import com.torrerel.enterprise.users.model.ProvinceModel;

public interface AreaDataListener {

    void onNativedata(NativeModel model);
    void onProvincedata(ProvinceModel model);
    void onCitydata(CityModel model);
    void onCountydata(CountyModel model);
}
