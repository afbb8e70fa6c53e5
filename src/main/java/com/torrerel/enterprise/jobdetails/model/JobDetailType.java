/*
 * Maps numeric codes from job details to display labels and supplies education option lists. The
 * sex, marital and language helpers each return a fixed label and fall back to a default for codes
 * they don't know. getAgeValue builds range text from two ages, where 0 means no bound. The
 * education getters return the shared static lists when these hold entries, and otherwise a new
 * list read from string-array resources through a context held in a static field.
 */
package com.torrerel.enterprise.jobdetails.model;

import android.content.Context;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 职位详情中用到的类型
 */
public class JobDetailType {
    /**
     * Shared and mutable; the education getters return these same objects when they are non-empty,
     * so a change made by one caller is seen by every other caller.
     */
    public static ArrayList<String>   educationLevelkey = new ArrayList<>();
    public static ArrayList<String>   educationLevelValues = new ArrayList<>();

    //女
    public static final int GIRL = 1;
    //男
    public static final int BOY = 2;
    //不限
    public static final int UNKNOWN = 3;

    /**
     * Resolved once, when the class is first loaded; the education getters read resources through
     * it.
     */
    public static Context context = ZcqApplication.instance();

    /**
     * Codes other than GIRL and BOY, including UNKNOWN and 0, give the unrestricted label.
     */
    public static String getSex(int sex){

        String sexValue = "不限";


        if(sex == GIRL){

            sexValue = "女";
        }else if(sex == BOY){

            sexValue = "男";
        }else if(sex == UNKNOWN){

            sexValue = "不限";
        }
        return sexValue;
    }

    /**
     * Same mapping as getSex, except that the fallback label names the sex field.
     */
    public static String getSex2(int sex){

        String sexValue = "性别不限";


        if(sex == GIRL){

            sexValue = "女";
        }else if(sex == BOY){

            sexValue = "男";
        }else if(sex == UNKNOWN){

            sexValue = "性别不限";
        }
        return sexValue;
    }

    /**
     * Returns an empty string for any code other than GIRL or BOY.
     */
    public static String getSex3(int sex){

        String sexValue = "";


        if(sex == GIRL){

            sexValue = "女";
        }else if(sex == BOY){

            sexValue = "男";
        }else {

            sexValue = "";
        }
        return sexValue;
    }

    /**
     * 0 marks a missing bound: (20, 35) gives 20-35岁, (0, 35) gives 35岁以下, (20, 0) gives 20岁以上,
     * and (0, 0) keeps the unrestricted label.
     */
    public static String getAgeValue(int begin_age, int end_age){

        String age = "年龄不限";


        if(begin_age!=0&&end_age!=0){

            age = String.format("%s-%s岁",begin_age,end_age);
        }else if(begin_age==0&&end_age!=0){

            age = String.format("%s岁以下",end_age);
        }else if(begin_age!=0){

            age = String.format("%s岁以上",begin_age);
        }

        return age;
    }

    //学历
    public static ArrayList<String> getEducationAllValues(){
        // When the shared list is empty, a new list is read from resources on every call and is
        // not stored in the shared list.
        if(educationLevelkey.size()==0){

            String[] student_avatar_src = context.getResources().getStringArray(R.array.resume_education_values);

            ArrayList<String> temp = new ArrayList<String>();

            Collections.addAll(temp,student_avatar_src);

            return temp;
        }

        return educationLevelkey;
    }

    public static ArrayList<String> getEducationAll(){
        if(educationLevelValues.size()==0){

            String[] student_avatar_src = context.getResources().getStringArray(R.array.resume_education);

            ArrayList<String> temp = new ArrayList<String>();

            Collections.addAll(temp,student_avatar_src);

            return temp;
        }

        return educationLevelValues;
    }

    //发布学历
    public static ArrayList<String> getPublishEducationAllValues(){
        // Same pattern as getEducationAllValues but with the publish arrays; it checks and returns
        // the same shared list, so once that list has entries both getters return it.
        if(educationLevelkey.size()==0){

            String[] student_avatar_src = context.getResources().getStringArray(R.array.publish_education_values);

            ArrayList<String> temp = new ArrayList<String>();

            Collections.addAll(temp,student_avatar_src);

            return temp;
        }

        return educationLevelkey;
    }

    public static ArrayList<String> getPublishEducationAll(){
        if(educationLevelValues.size()==0){

            String[] student_avatar_src = context.getResources().getStringArray(R.array.publish_education);

            ArrayList<String> temp = new ArrayList<String>();

            Collections.addAll(temp,student_avatar_src);

            return temp;
        }

        return educationLevelValues;
    }

    //已婚
    public static final int MARRIED = 2;
    //未婚
    public static final int UNMARRIED = 1;

    /**
     * Only MARRIED and UNMARRIED get their own labels; every other code, 0 included, gives the
     * unrestricted label.
     */
    public static String getMarrin(int m_status){

        String mStatus = "不限";


        if(m_status == MARRIED){

            mStatus = "已婚";
        }else if(m_status == UNMARRIED){

            mStatus = "未婚";
        }else {
            mStatus = "不限";
        }

        return mStatus;
    }




    //非常好
    public static final int VERY_GOOD = 1;
    //好
    public static final int GOOD = 2;
    //中
    public static final int NOT_KNOW = 3;
    //中
    public static final int MIDDLE = 3;
    //差
    public static final int VERY_BAD = 4;
    //极差
    public static final int BAD = 5;
    //无要求
    public static final int NO_YAO_QIU = 6;

    //根据语言水平选值
    public static String getLanguage(int language){

        // NOT_KNOW and MIDDLE share the value 3, so both give the middle label; 6 and any code
        // outside 1 to 6 give the no-requirement label.
        String languageValue = "无要求";


        if(language == VERY_GOOD ){

            languageValue = "好";
        }else if(language == GOOD){

            languageValue = "较好";
        }else if(language == MIDDLE){

            languageValue = "中";
        }else if(language == VERY_BAD){

            languageValue = "较差";
        }else if(language == BAD){

            languageValue = "差";
        }else if(language == NO_YAO_QIU){

            languageValue = "无要求";
        }
        return languageValue;
    }
}
