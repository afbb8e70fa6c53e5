/*
 * Public-field model for one row of the resume list, with a nested CityBean for the city. Rows
 * compare and hash by userId alone.
 */
package com.torrerel.enterprise.resume.model;

import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;

import java.util.List;
import java.util.Objects;

public class ResumeListModel {


    public String id;

    public String userId;

    public String userName;

    public String name;

    /**
     * The list adapter reads this code: 1 selects the woman icon and 2 the man icon.
     */
    public int gender;

    public String age;

    public long createTime;

    public String profilePhoto;

    /**
     * The adapter uses this as a 1-based index into the resume_education array.
     */
    public int educationLevel;

    public String tagName;

    public CityBean city;

    public Object voiceUrl;

    public boolean im;

    public long lastActiveAt;

    public int voiceDuration;
    public CustomTagModel tag;

    public int memberLevel;

    /**
     * The adapter shows each entry as one tag in the flow layout.
     */
    public List<String> postName;
    public boolean isRead;
    public String address;
    public int type;
    public String companyUserName;

    public List<?> resumeVideos;

    public int passport;
    public int rejected;

    public static class CityBean {
        public int id;
        public String name;
        public int level;
        public int parent;
        public int status;
        public String pinyin;
        public List<?> children;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResumeListModel that = (ResumeListModel) o;
        // Rows with the same userId are equal even if id or other fields differ, and two null
        // userIds also match. hashCode uses the same field.
        return Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }
}
