package com.torrerel.enterprise.apply.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One open task of an apply: a fee to pay, a refund or a balance to answer.
 */
public class ApplyDetailTodoModel implements Serializable {
    private String id;
    private String desc;
    private String projectType;
    private BigDecimal price;
    private String reason;
    /** balance entry the task refers to */
    private String refuseId;
    /** operations the current user may take */
    private List<Integer> operate;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getProjectType() {
        return projectType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getReason() {
        return reason;
    }

    public String getRefuseId() {
        return refuseId;
    }

    public List<Integer> getOperate() {
        return operate;
    }
}
