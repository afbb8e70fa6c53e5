package com.torrerel.enterprise.manage.model;

import java.util.List;

/**
 * The job category tree as the server sends it: categories, their groups, the groups' jobs.
 * {@code selected} is the server's count of chosen jobs under an entry; {@code isSelected} is the
 * entry's highlight in a picker.
 */
public class CategoryModel {
    private int id;
    private String name;
    private int selected;
    private List<ChildrenBeanX> children;

    public boolean isSelected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    /** A group of jobs. */
    public static class ChildrenBeanX {
        private int id;
        private String name;
        private int selected;
        private List<ChildrenBean> children;

        public boolean isSelected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSelected() {
            return selected;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /** A job. */
        public static class ChildrenBean {
            private int id;
            private String name;

            public boolean isSelected;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
