/*
 * Callback receiving the loaded list of city records when loading completes.
 */
package com.torrerel.enterprise.base.listener;

import com.torrerel.enterprise.resume.model.CityModel;

import java.util.List;

public interface OnCityLoadCompleteListener {

    void onComplete(List<CityModel.Record> data);
}
