/*
 * Plain Serializable task record of public fields; it only carries data and has no behaviour or
 * validation.
 */
package com.torrerel.enterprise.main.model;

import java.io.Serializable;

/**
 * 任务
 */
public class MainTaskModel implements Serializable {
    public String description;

    public String id;

    public int integral;

    public String title;

    public long createTime;

    public long modifyTime;

    public int type;//任务类型

    public String ico;// 任务图标

    public int status;//任务状态

    public int maxIntegral;
}
