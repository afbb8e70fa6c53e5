/*
 * Serializable holder for a resume's basic personal and contact fields.
 */
package com.torrerel.enterprise.replace.model;

import java.io.Serializable;

public class ReplaceResumeModel implements Serializable {
    public String id;
    public String name;
    public String contactPhone;
    public int gender;
    public int age;
    public String profilePhoto;
    public String address;
    public String presentAddress;
}
