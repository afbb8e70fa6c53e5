/*
 * Entry for a location list, either a city with an id and name or a status row whose tag is one of
 * the LOCATION_ constants.
 */
package com.torrerel.enterprise.resume.model;

public class LocationModel {

    /**
     * 定位失败
     */
    public static final int LOCATION_FAIL = 1;

    /**
     * 定位成功
     */
    public static final int LOCATION_SUCCESS = 2;

    /**
     * 重新定位
     */
    public static final int LOCATION_REPOST = 3;
    /**
     * 手动选择
     */
    public static final int LOCATION_CHOOSE = 4;
    public int id;
    public String cityName;
    public int mType;
    /**
     * Defaults to LOCATION_SUCCESS, so the city constructor always yields a success entry, while
     * the tag constructor leaves id at 0 and cityName null.
     */
    public int tag = LOCATION_SUCCESS;

    public LocationModel(int id, String cityName) {
        this.id = id;
        this.cityName = cityName;
    }

    public LocationModel(int tag) {
        this.tag = tag;
    }
}
