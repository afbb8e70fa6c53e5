/*
 * Job record linked to a video post, holding the salary range and prices as BigDecimal, the
 * company and owner, flags for status and audience, and lists of category and tag entries.
 */
package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class PostVideoJobRM implements Serializable {

    public String id;
    public BigDecimal listPrice;
    public String workAddress;
    public BigDecimal minSalary;
    public String name;
    public boolean hasVideo;
    public int status;
    public BigDecimal rebate;
    public boolean is2BJob;
    public BigDecimal maxSalary;
    public String companyName;
    public String userId;
    public String sourceId;
    public boolean is2CJob;
    public boolean agentJob;
    public boolean isOn;
    public long clientCreateTime;
    /**
     * Both lists start empty, so a freshly constructed instance never holds a null list.
     */
    public ArrayList<PostVideoJobPostRM> post = new ArrayList<>();
    public ArrayList<PostVideoJobTagRM> tag = new ArrayList<>();
}
