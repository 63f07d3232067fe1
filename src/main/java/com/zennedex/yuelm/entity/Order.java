/*
 * Holds one order card as plain fields plus its list of action buttons; only the nested button
 * type carries extra state. Each BtnListBean can keep a back-reference to the Order it belongs to,
 * so a button handler can reach its card. That reference is excluded from fastjson in both
 * directions, so it is never written out or filled from JSON and stays null until setOrder is
 * called.
 */
package com.zennedex.yuelm.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * One order card of the order list; money in cents, order_time in seconds. order of a button
 * is the card it belongs to, set by OrderAdapter, not read from JSON.
 */
public class Order {

    private int id;
    private String order_id;
    private int uid;
    private int pub_id;
    private String name;
    private String headimgurl;
    private String order_desc;
    /**
     * Seconds in an int; convert with a long multiply, order_time * 1000L, before treating it as
     * milliseconds.
     */
    private int order_time;
    /**
     * Cents, so 1999 shows as 19.99 after dividing by 100.0; int division 1999 / 100 gives 19 and
     * drops the 99.
     */
    private int pay_money;
    /**
     * Also cents, held apart from pay_money; nothing here relates the two values, so each is shown
     * as stored.
     */
    private int final_money;
    private String pub_content;
    private String pub_sort;
    private String pub_price_unit;
    private String pub_image;
    /**
     * No initializer, so it stays null until setBtn_list runs; check for null before looping over
     * it.
     */
    private List<BtnListBean> btn_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getPub_id() {
        return pub_id;
    }

    public void setPub_id(int pub_id) {
        this.pub_id = pub_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public int getOrder_time() {
        return order_time;
    }

    public void setOrder_time(int order_time) {
        this.order_time = order_time;
    }

    public int getPay_money() {
        return pay_money;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public int getFinal_money() {
        return final_money;
    }

    public void setFinal_money(int final_money) {
        this.final_money = final_money;
    }

    public String getPub_content() {
        return pub_content;
    }

    public void setPub_content(String pub_content) {
        this.pub_content = pub_content;
    }

    public String getPub_sort() {
        return pub_sort;
    }

    public void setPub_sort(String pub_sort) {
        this.pub_sort = pub_sort;
    }

    public String getPub_price_unit() {
        return pub_price_unit;
    }

    public void setPub_price_unit(String pub_price_unit) {
        this.pub_price_unit = pub_price_unit;
    }

    public String getPub_image() {
        return pub_image;
    }

    public void setPub_image(String pub_image) {
        this.pub_image = pub_image;
    }

    /**
     * Returns the stored list itself, so changes made through it change this order.
     */
    public List<BtnListBean> getBtn_list() {
        return btn_list;
    }

    public void setBtn_list(List<BtnListBean> btn_list) {
        this.btn_list = btn_list;
    }

    public static class BtnListBean {

        private int id;
        private String name;
        private int is_hot;
        /**
         * With both flags false fastjson neither writes nor reads this field, which also keeps
         * serializing an Order from following the Order to button to Order cycle.
         */
        @JSONField(serialize = false, deserialize = false)
        private Order order;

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

        public Order getOrder() {
            return order;
        }

        /**
         * Stores the reference as given; every button handed the same Order shares that one
         * object.
         */
        public void setOrder(Order order) {
            this.order = order;
        }
    }
}
