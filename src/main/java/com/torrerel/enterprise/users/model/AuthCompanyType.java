/*
 * Shared constants, one string and four ints numbered 1 to 4, used as entry-mode codes for the
 * company certification flow.
 */
package com.torrerel.enterprise.users.model;

public class AuthCompanyType {
    //企业认证进入方式
    public static final String INTENT_FAILED_TYPE = "failed";

    public static final int INTENT_COMPANY_TYPE = 1;//企业资质页面
    public static final int INTENT_APPLY_EMPLOYEE_TYPE = 2;//申请授信状态页面
    public static final int INTENT_FAILED_COMPANY_TYPE = 3;//失败，企业资质页面
    public static final int INTENT_FAILED_APPLY_EMPLOYEE_TYPE = 4;//失败，申请授信页面
}
