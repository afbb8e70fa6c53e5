/*
 * Holds a job's id, name, two salary figures, address, modify time, list price, user id and system
 * tags, and is serialized whole when handed to a chat.
 */
package com.torrerel.enterprise.main.model;

import com.torrerel.enterprise.communal.model.PostTagModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A job as it is handed to a chat to be sent as a job card.
 */
public class WorkModel implements Serializable {
    private String id;
    private String name;
    private int salary;
    private int salaryHigh;
    private String workAddress;
    /**
     * modifyTime and listPrice have setters but no getters in this class.
     */
    private long modifyTime;
    private String listPrice;
    /**
     * Has a getter but no setter in this class.
     */
    private String userId;
    /**
     * Starts as an empty list, but setSystemTag can replace it with null. PostTagModel must be
     * Serializable as well, or serializing a WorkModel throws NotSerializableException.
     */
    private ArrayList<PostTagModel> systemTag = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getSalaryHigh() {
        return salaryHigh;
    }

    public void setSalaryHigh(int salaryHigh) {
        this.salaryHigh = salaryHigh;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getUserId() {
        return userId;
    }

    public ArrayList<PostTagModel> getSystemTag() {
        return systemTag;
    }

    public void setSystemTag(ArrayList<PostTagModel> systemTag) {
        this.systemTag = systemTag;
    }
}
