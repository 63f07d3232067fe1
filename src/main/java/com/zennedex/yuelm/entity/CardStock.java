/*
 * Plain bean for one coupon: amounts, title, expiry string, content and status, each behind a
 * plain getter and setter.
 */
package com.zennedex.yuelm.entity;

/**
 * One coupon of my card stock; status 1 unused, 2 used, 3 expired.
 */
public class CardStock {

    /**
     * money and reach_money are both ints, and this class does no unit conversion on them.
     */
    private int money;
    private int reach_money;
    private String title;
    private String expire_time;
    private String content;
    /**
     * Kept as a raw int; nothing here rejects values outside 1 to 3, and an unset object reads 0.
     */
    private int status;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getReach_money() {
        return reach_money;
    }

    public void setReach_money(int reach_money) {
        this.reach_money = reach_money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
