/*
 * Collects the constants used by the post-publishing screens and turns several string-array
 * resources into option lists. The key strings, request codes 101 to 105 and item codes 1 to 5
 * come in parallel groups for salary, post request, time, address and other. Each list getter
 * reads its array through the context captured when the class loads.
 */
package com.torrerel.enterprise.manage.model;

import android.content.Context;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

import java.util.ArrayList;
import java.util.Collections;

public class PublishPostType {

    public static final String RESULT_TO_B = "tob";
    public static final String RESULT_TO_C = "toc";

    /**
     * Read once when the class is first loaded, so ZcqApplication.instance() must already return
     * the application by then.
     */
    private static Context context = ZcqApplication.instance();

    public static final String POST_TAG_NAME = "name";
    public static final String POST_TAG_ID = "id";
    public static final String RESULT_DESC_SALARY = "salary";
    public static final String RESULT_DESC_POST_REQUEST = "post_request";
    public static final String RESULT_DESC_TIME = "time";
    public static final String RESULT_DESC_ADDRESS = "address";
    public static final String RESULT_DESC_OTHER = "other";
    public static final int INTENT_DESC_SALARY = 101;
    public static final int INTENT_DESC_POST_REQUEST = 102;
    public static final int INTENT_DESC_TIME = 103;
    public static final int INTENT_DESC_ADDRESS = 104;
    public static final int INTENT_DESC_OTHER = 105;
    public static final int DESC_SALARY = 1;
    public static final int DESC_POST_REQUEST = 2;
    public static final int DESC_TIME = 3;
    public static final int DESC_ADDRESS = 4;
    public static final int DESC_OTHER = 5;
    public static final int DESC_INTENT = 7;
    public static final int DESC_SELECT_STATE = 8;
    public static final int POST_TAG_MAX = 3;

    /**
     * This is a further request code, placed right after the 101 to 105 range.
     */
    public static final int POST_TAG_RESULET = 106;

    /**
     * Each call builds a new mutable list, so a caller can change its copy without affecting other
     * callers; the three getters below work the same way.
     */
    public static ArrayList<String> getPostTypeAll(){
        String[] array = context.getResources().getStringArray(R.array.publish_zhengzheng);
        ArrayList<String> sybanList = new ArrayList<>();
        Collections.addAll(sybanList, array);
        return sybanList;
    }

    public static ArrayList<String> getDepositeAll(){
        String[] array = context.getResources().getStringArray(R.array.b_publish_deposite);
        ArrayList<String> sybanList = new ArrayList<>();
        Collections.addAll(sybanList, array);
        return sybanList;
    }

    public static ArrayList<String> getContractAll(){
        String[] array = context.getResources().getStringArray(R.array.b_publish_contract);
        ArrayList<String> sybanList = new ArrayList<>();
        Collections.addAll(sybanList, array);
        return sybanList;
    }

    public static ArrayList<String> getCycleAll(){
        String[] array = context.getResources().getStringArray(R.array.b_publish_cycle);
        ArrayList<String> sybanList = new ArrayList<>();
        Collections.addAll(sybanList, array);
        return sybanList;
    }
}
