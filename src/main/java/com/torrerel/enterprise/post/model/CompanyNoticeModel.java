package com.torrerel.enterprise.post.model;

/**
 * canAgent and status are integer codes, not booleans; status has three states.
 */
public class CompanyNoticeModel {
    public int canAgent;// 是否可以设为代理职位：1可以  0不可以
    public String msg;
    public int orderNumber;
    public int status; //服务状态：1正常  2待定金 3停服
}
