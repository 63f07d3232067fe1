/*
 * Stores one record's id, expire_time, money, discount and real_money as plain fields, read and
 * written only through getters and setters.
 */
package com.zennedex.yuelm.entity;

/**
 * Vip的套餐实体类
 */
public class VipMealEntity {

    private int id;
    private int expire_time;
    private int money;
    /**
     * discount is a String while the amounts are ints. Nothing here derives real_money from money
     * and discount, so each one must be set separately.
     */
    private String discount;
    private int real_money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getReal_money() {
        return real_money;
    }

    public void setReal_money(int real_money) {
        this.real_money = real_money;
    }
}
