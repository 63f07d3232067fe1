/*
 * Plain bean for one wallet bill row; each field has only a plain getter and setter.
 */
package com.zennedex.yuelm.entity;

/**
 * One wallet bill row; money is in cents, sign is "+" or "-".
 */
public class Bill {

    private String remark;
    private String created_at;
    private String type;
    private String sign;
    /**
     * The amount carries no sign of its own; to display it, combine it with sign, so "-" and 1250
     * cents show as -12.50.
     */
    private int money;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
