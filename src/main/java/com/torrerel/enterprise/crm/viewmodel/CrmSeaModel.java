package com.torrerel.enterprise.crm.viewmodel;

import java.util.List;

/**
 * 人才库列表
 */

public class CrmSeaModel {

    public String id;
    public String profilePhoto;//头像
    public String userName;//姓名
    public int userAge;//年龄
    /**
     * A list, so one person can carry several position names.
     */
    public List<String> postName;//职位
    public int gender;//性别
    public String presentAddress; // 居住地

}
