/*
 * Wraps a list of a user's posts; each ListBean carries an id, update time, text, name, price with
 * unit, location and image strings.
 */
package com.zennedex.yuelm.entity;

import java.util.List;

/**
 * A group of a user's posts; update_time of a post is a date string.
 */
public class DynamicList {

    /**
     * Null until set, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * The post id is an int, which reads 0 when unset.
         */
        private int id;
        /**
         * A String here, unlike the int seconds in DetailPublisher, so it is shown or parsed as
         * text rather than multiplied.
         */
        private String update_time;
        private String content;
        private String name;
        private int price;
        private String unit;
        private String location;
        private List<String> image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }
    }
}
