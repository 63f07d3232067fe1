/*
 * Plain holder for one coupon, with getters and setters only; nothing here checks whether the
 * coupon applies to a given order.
 */
package com.zennedex.yuelm.entity;

/**
 * One coupon that can pay an appointment; money in cents, times in seconds.
 */
public class couponentity {

    private int id;
    /**
     * Cents, like reach_money: 1000 is 10.00 once divided by 100.0.
     */
    private int money;
    private int reach_money;
    private String title;
    private String content;
    /**
     * Seconds, like end_time: compare them with the current time in seconds, e.g.
     * System.currentTimeMillis() / 1000, not in milliseconds.
     */
    private int start_time;
    private int end_time;
    /**
     * An int flag kept as given; no check limits it to 0 or 1.
     */
    private int is_valid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(int is_valid) {
        this.is_valid = is_valid;
    }
}
