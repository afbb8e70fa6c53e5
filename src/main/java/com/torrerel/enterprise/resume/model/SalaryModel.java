package com.torrerel.enterprise.resume.model;

/**
 * 期望薪资
 */
public class SalaryModel {
    /**
     * name is the text shown; salaryValue holds the matching int value.
     */
    public String name; //期望薪资显示
    public int salaryValue; //期望薪资value值
}
