/*
 * Plain bean for an order detail page: an ordered list of key/value rows, each with an optional
 * colour, and a list of buttons, each with an id, a name and is_hot.
 */
package com.zennedex.yuelm.entity;

import java.util.List;

/**
 * The order detail: its rows (key/value, value colour "#RRGGBB" or "") and its buttons.
 */
public class DetailOrderEntity {

    private List<OrderListBean> order_list;
    private List<BtnListBean> btn_list;

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public List<BtnListBean> getBtn_list() {
        return btn_list;
    }

    public void setBtn_list(List<BtnListBean> btn_list) {
        this.btn_list = btn_list;
    }

    public static class OrderListBean {

        private String key;
        private String value;
        /**
         * Because the colour may be "", a caller must check it before calling Color.parseColor,
         * which rejects an empty string by throwing IllegalArgumentException.
         */
        private String color;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * One button: id is an int the caller can use to tell buttons apart, name is its label, and
     * is_hot is an int value.
     */
    public static class BtnListBean {

        private int id;
        private String name;
        private int is_hot;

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

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }
    }
}
