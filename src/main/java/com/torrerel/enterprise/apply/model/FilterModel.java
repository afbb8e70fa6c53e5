/*
 * Serializable pair of a filter target's id and display name, held in public fields with no
 * accessors.
 */
package com.torrerel.enterprise.apply.model;

import java.io.Serializable;

public class FilterModel implements Serializable {
    /**
     * 筛选对应对象id
     */
    public String id;

    /**
     * 筛选对应实体名称
     */
    public String name;
}
