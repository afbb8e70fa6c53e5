package com.torrerel.enterprise.users.model;

/**
 * A home-page banner advert (HeadModel.adverList): the picture shown and where a click leads.
 */
public class AdvertisementModel {
    public long id;
    public String picture;
    public String url;
    public int viewType;
}
