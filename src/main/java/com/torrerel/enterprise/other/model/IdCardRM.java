/*
 * Serializable holder for identity card details, each kept as a public string field.
 */
package com.torrerel.enterprise.other.model;

import java.io.Serializable;

/**
 * 身份证信息
 */

public class IdCardRM implements Serializable {


    public String id;
    public String name;     //姓名
    public String nation;   //民族
    public String sex;      //性别
    public String address;  //地址
    public String birth;    //生日

}
