package com.torrerel.enterprise.gsonmodel;

import java.util.List;

/**
 * The region tree as the server sends it: provinces, their cities, the cities' counties.
 */
public class AllCityModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A province. */
    public static class DataBean {
        private int id;
        private String name;
        private List<ChildrenBeanX> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        /** A city. */
        public static class ChildrenBeanX {
            private int id;
            private String name;
            private List<ChildrenBean> children;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /** A county. */
            public static class ChildrenBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
