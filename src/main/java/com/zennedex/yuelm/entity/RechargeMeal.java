/*
 * Plain holder for one wallet recharge option, with getters and setters only.
 */
package com.zennedex.yuelm.entity;

/**
 * One recharge meal of the wallet; money in cents.
 */
public class RechargeMeal {

    private int id;
    /**
     * Cents: 10000 is 100.00 once divided by 100.0.
     */
    private int money;
    private String remark;
    /**
     * A flag kept as an int; no check limits it to 0 or 1.
     */
    private int is_hot;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }
}
