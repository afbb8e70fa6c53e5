package com.torrerel.enterprise.users.model;

import java.util.ArrayList;

/**
 * The company part of the company detail reply (NewComPanyModel, key "company"), filled by Gson
 * under the JSON key names. status is the authentication state the detail page shows.
 */
public class CompanyModel {

    private String id;
    private String name;
    private String shortName;
    private String description;
    private String address;
    private String businessLicencePath;
    private String qualificationPath;
    private boolean qualification;
    private boolean partner;
    private int status;
    private ArrayList<String> banner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessLicencePath() {
        return businessLicencePath;
    }

    public String getQualificationPath() {
        return qualificationPath;
    }

    public boolean isQualification() {
        return qualification;
    }

    public boolean isPartner() {
        return partner;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<String> getBanner() {
        return banner;
    }
}
