/*
 * Plain id, name and icon holder with getters and setters only; no check limits id to the listed
 * values, so any int is stored as given.
 */
package com.zennedex.yuelm.entity;

/**
 * One payment method: id 1 balance, 2 WeChat, 3 Alipay.
 */
public class PaywayEntity {

    private int id;
    private String name;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
