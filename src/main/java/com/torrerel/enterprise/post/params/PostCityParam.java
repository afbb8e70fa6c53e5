/*
 * Carries a type code, held in the shared PostParamBase field, together with a list of city
 * records given at construction.
 */
package com.torrerel.enterprise.post.params;

import com.torrerel.enterprise.resume.model.CityModel;

import java.util.ArrayList;

public class PostCityParam extends PostParamBase {

    public ArrayList<CityModel.Record> cities;

    public PostCityParam(int type, ArrayList<CityModel.Record> cities) {
        this.type = type;
        this.cities = cities;
    }
}
