/*
 * Plain holder of two strings, remark and package_url, with getters and setters only; both stay
 * null until set.
 */
package com.zennedex.yuelm.entity;

/**
 * The newest version: its notes and its package address.
 */
public class VersionInfo {

    private String remark;
    private String package_url;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPackage_url() {
        return package_url;
    }

    public void setPackage_url(String package_url) {
        this.package_url = package_url;
    }
}
