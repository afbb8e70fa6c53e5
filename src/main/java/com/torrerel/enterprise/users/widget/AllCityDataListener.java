/*
 * Callbacks that receive the chosen entry at each of the three nested levels of AllCityModel data.
 */
package com.torrerel.enterprise.users.widget;

import com.torrerel.enterprise.gsonmodel.AllCityModel;

public interface AllCityDataListener {
    void onProvincedata(AllCityModel.DataBean model);
    void onCitydata(AllCityModel.DataBean.ChildrenBeanX model);
    void onCountydata(AllCityModel.DataBean.ChildrenBeanX.ChildrenBean model);
}
