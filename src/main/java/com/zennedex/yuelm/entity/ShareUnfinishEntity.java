/*
 * Plain holder of three strings for one invited user, with getters and setters only.
 */
package com.zennedex.yuelm.entity;

/**
 * One invited user who has not finished.
 */
public class ShareUnfinishEntity {

    private String headimgurl;
    /**
     * Kept as a String, so leading zeros and symbols survive as given.
     */
    private String phone;
    /**
     * A String, not int seconds as in other entities, so it is not converted from seconds.
     */
    private String created_at;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
