/*
 * Plain holder for one switch setting, with getters and setters only.
 */
package com.zennedex.yuelm.entity;

/**
 * One switch setting; is_open 1 means on.
 */
public class PrivacyEntity {

    private int id;
    private String name;
    private String remark;
    /**
     * Stored as an int, not a boolean, so values other than 0 and 1 are kept as given; test
     * is_open == 1, not is_open != 0.
     */
    private int is_open;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }
}
