/*
 * Groups three condition types as nested classes of DataBean. Neither ScreenConditionEntity nor
 * DataBean has any fields, so the parsed arrays are held by callers as lists of these beans.
 */
package com.zennedex.yuelm.entity;

/**
 * The search conditions; each array of the data (intellect, distance, sort) is parsed to its bean.
 */
public class ScreenConditionEntity {
    public static class DataBean {
        /**
         * IntellectBean, DistanceBean and SortBean share the same id and name shape but are
         * separate types, so a list of one cannot stand in for another.
         */
        public static class IntellectBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Same shape as IntellectBean; kept apart so the distance list stays typed by its own
         * array.
         */
        public static class DistanceBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Same shape again, for the sort array; id reads 0 and name null until set.
         */
        public static class SortBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
