/*
 * Gathers integer codes and string keys as shared constants, and offers one static helper that
 * shows a JobTagPopupWindow with a caller-supplied message and a single OK button that closes the
 * window.
 */
package com.torrerel.enterprise.jobpreferences.model;

import com.torrerel.enterprise.manage.widget.JobTagPopupWindow;

public class ResultCodeModel {
    public final static int B_CHAT_RESUME = 0x01;
    public final static int B_POST_RESUME = 0x02;
    public final static int CHU_JOB_REQUEST_CODE = 3; //意向工作地点请求码

    /**
     * Evaluates to 104; PROVINCE_CODE is 103 and STATE_CODE 105, so these three stay distinct from
     * the small codes 1 to 9 in this class.
     */
    public final static int POST_CODE = 100 + 4; //岗位

    public final static int B_LIVE_FOLLOW = 0x07;
    public final static int PROVINCE_CODE = 100 + 3; //省份
    public final static int STATE_CODE = 100 + 5; //职务

    public final static String STATE_INTENT_NAME = "state";
    /**
     * VISA_INTENT_NAME has the same value as STATE_INTENT_NAME, so both names read and write one
     * and the same extra.
     */
    public final static String VISA_INTENT_NAME = "state";
    public final static String PROVINCE_INTENT_NAME = "province";
    public final static String PROVINCE_INTENT_ID = "provinceID";
    public final static String STATE_INTENT_ID = "stateID"; // 微工签职务 ID
    public final static String POST_INTENT_NAME = "post";
    public final static String POST_INTENT_ID = "postId";
    public final static String LANGUAGE_NAME = "languageName";
    /**
     * LANGUAGE_EXTA_ID has the same value as PROVINCE_INTENT_ID, so both name one key.
     */
    public final static String LANGUAGE_EXTA_ID = "provinceID";
    public final static String LANGUAGE_ID = "languageId";
    public final static String LANGUAGE_EXTA_NAME = "languageExtaName";
    public final static int B_APPLY_MANAGE = 4;
    public final static int RECOMMOND_RESUME_LIST = 0x05;
    public final static int PEOPLE_RESUME_LIST = 0x06;
    public final static int PUBLISH_STATE_DESC_REQUEST_CODE = 8; // 服务描述
    public final static int PUBLISH_DESC_REQUEST_CODE = 9; // 服务描述
    public final static String PUBLISH_DESC = "desc";
    public final static String PUBLISH_STATE__DESC = "statedesc";

    /*添加岗位前需要先添加岗位的提示*/
    public static void onShowHintView(JobTagPopupWindow popupWindow, int enterType, String msg) {
        popupWindow.show();
        popupWindow.setMessage(msg);
        popupWindow.setOkText("知道了");
        popupWindow.setOkListener(v -> popupWindow.dismiss());
    }
}
