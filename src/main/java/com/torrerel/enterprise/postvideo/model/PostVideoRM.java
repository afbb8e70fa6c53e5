/*
 * Full record of one video post, covering title, cover, files, tags, linked job, country and
 * engagement counters, as loaded by findVideoById in PostVideoAddActivity.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PostVideoRM implements Serializable {
    public String id;
    public String title;
    public String content;
    public int sourceType;
    public String shareUrl;
    public String cover;
    public String author;
    public int noteType;
    public int state;
    public String reason;
    public PostVideoJobRM job;
    public String jobId;
    public String headUrl;
    public int topStatus;
    public String companyId;
    public int deleted;
    public long clientCreateTime;
    /**
     * When editing, the activity takes the first entry of files as the playable URL, shows
     * noteTags as the tag selection, and reads post for category names and ids.
     */
    public ArrayList<PostVideoFileRM> files = new ArrayList<>();
    public ArrayList<String> noteTags = new ArrayList<>();
    public ArrayList<String> searchTags = new ArrayList<>();
    public ArrayList<PostTagModel> post = new ArrayList<>();
    public String countryName;
    public String countryId;
    public long viewCount;
    public long shareCount;
    public long praiseCount;
    public long commentCount;
    public long collectCount;
    public int isPraise;
    public int jobStatus;
    public int seekStatus;
}
