package com.torrerel.enterprise.postvideo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of records and the total count on the server; records starts as an empty list.
 */
public class CommonBean<T> implements Serializable {
    private List<T> records = new ArrayList<>();
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
