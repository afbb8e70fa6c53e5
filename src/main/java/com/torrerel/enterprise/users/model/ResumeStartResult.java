/*
 * Paired request and result codes (1101/1100 and 1201/1200) for language and abroad selections,
 * plus the string keys under which a chosen name and id are passed.
 */
package com.torrerel.enterprise.users.model;

public class ResumeStartResult {
    public final static int REQUEST_LANGUA_CODE = 1101;
    public final static int RESULT_LANGUA_CODE = 1100;
    public final static int REQUEST_ABROAD_CODE = 1201;
    public final static int RESULT_ABROAD_CODE = 1200;
    public final static String SANARY_INTENT_NAME = "languaName";
    public final static String SANARY_INTENT_ID = "languaId";
    public final static String PROVINCE_INTENT_NAME = "TwoName";
    public final static String POST_INTENT_ID = "TwoId";
}
