/*
 * Holds two comment-type codes and supplies the gender option labels and their matching values,
 * read from the application's string-array resources. Each getter returns its static list when it
 * has entries, otherwise a fresh list built from the resource array, which is not stored back.
 */
package com.torrerel.enterprise.manage.model;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

import java.util.ArrayList;
import java.util.Collections;

public class CommentType {

    public static int COMMENT_TYPE = 1;
    public static int REPLY_COMMENT_TYPE = 2;

    public static ArrayList<String> sexKey = new ArrayList<>();
    public static ArrayList<String> sexValues = new ArrayList<>();
    /**
     * Returns sexValues only when it is non-empty; nothing here fills it, so each call builds a
     * new list from publish_post_sex.
     */
    public static ArrayList<String> getSexAll(){
        if(sexValues.size()==0) {
            String[] array = ZcqApplication.instance().getResources().getStringArray(R.array.publish_post_sex);
            ArrayList<String> sybanList = new ArrayList<>();
            Collections.addAll(sybanList, array);
            return sybanList;
        }else {
            return sexValues;
        }
    }

    /**
     * Mirrors getSexAll, but it checks sexKey and falls back to publish_post_sex_values.
     */
    public static ArrayList<String> getSexAllVALUE(){
        if(sexKey.size()==0) {
            String[] sexAll = ZcqApplication.instance().getResources().getStringArray(R.array.publish_post_sex_values);
            ArrayList<String> sexAllList = new ArrayList<>();
            Collections.addAll(sexAllList, sexAll);
            return sexAllList;
        }else {
            return sexKey;
        }
    }
}
