package com.torrerel.enterprise.users.events;

/**
 * Posted by the place pickers (NativeStatePlaceActivity, AuthAllCityActivity) when a place is
 * chosen. areaId is the chosen county (0 when only a country was chosen), countryId the country.
 * id is the chosen place's own id and address its full name, as the resume and post screens read
 * them.
 */
public class NativePlaceEvent {

    public String name;
    public String address;
    public long id;
    public long areaId;
    public long countryId;

    public NativePlaceEvent(String name, long areaId, long countryId) {
        this.name = name;
        this.address = name;
        this.areaId = areaId;
        this.countryId = countryId;
        this.id = areaId != 0 ? areaId : countryId;
    }
}
