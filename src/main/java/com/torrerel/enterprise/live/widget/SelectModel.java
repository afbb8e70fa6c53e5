/*
 * Holds an id and a name as public fields; the no-arg constructor leaves both null until they are
 * set.
 */
package com.torrerel.enterprise.live.widget;

import java.io.Serializable;

/**
 * 可选项（标签、分类）：id 与显示名称。Serializable：选中列表经 Intent 的 extra 传递
 */
public class SelectModel implements Serializable {
    public String id;
    public String name;

    public SelectModel() {
    }

    public SelectModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
