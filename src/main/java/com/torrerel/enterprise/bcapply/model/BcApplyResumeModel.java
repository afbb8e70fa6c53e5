/*
 * Serializable holder of resume fields, set and read directly as public members; age and birthday
 * are separate int fields with no logic linking them.
 */
package com.torrerel.enterprise.bcapply.model;

import java.io.Serializable;

/**
 * BC端招聘申请 里面 生成档案实体
 */
public class BcApplyResumeModel implements Serializable{

    public long presentId;
    public long residenceId;
    public String presentAddress;
    public String residenceAddress;
    public int educationLevel;
    public String id;
    public String profilePhoto;
    public String name;
    public int gender;
    public int age;
    public int passport;

    public int birthday;
    public String contactPhone;
}
