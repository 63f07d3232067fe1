/*
 * Plain holder of one address entry: an address_id with a title and the address text, with getters
 * and setters only.
 */
package com.zennedex.yuelm.entity;

/**
 * One address used before for a service.
 */
public class ServiceAdressEntity {

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int address_id;
    private String title;
    private String address;

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
