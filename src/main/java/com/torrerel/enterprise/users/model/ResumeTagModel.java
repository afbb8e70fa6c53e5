package com.torrerel.enterprise.users.model;

/**
 * A selectable resume tag (for example a foreign language from ResumeModel.getLanguangeValue): its
 * id and name, and whether the picker shows it selected. ChildrenBeanX is a tag one level down.
 */
public class ResumeTagModel {

    private long id;
    private String name;
    public boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class ChildrenBeanX {

        private String name;
        public boolean isSelected;

        public String getName() {
            return name;
        }
    }
}
