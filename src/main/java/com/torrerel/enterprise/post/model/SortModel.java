package com.torrerel.enterprise.post.model;

/**
 * One option of a sort or filter list: the id sent to the server, the name shown, and whether it
 * is the chosen one. Pickers read the fields "id" and "name" by name.
 */
public class SortModel {

    private String id;
    private String name;
    private boolean check;

    public SortModel() {
    }

    public SortModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
