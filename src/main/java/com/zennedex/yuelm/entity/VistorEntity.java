/*
 * One shape shared by several user lists, holding plain fields with getters and setters and no
 * logic; each setter simply replaces its field.
 */
package com.zennedex.yuelm.entity;

/**
 * One user row of the user lists (visitors, follows, blacklist); update_time in seconds.
 */
public class VistorEntity {

    private int id;
    private String name;
    private String headimgurl;
    private String signature;
    /**
     * Primitive ints, so a missing sex or age reads 0 rather than null, and an age of 0 cannot be
     * told apart from an unset one.
     */
    private int sex;
    private int age;
    /**
     * A String shown as given; nothing here derives it from other fields.
     */
    private String constellation;
    /**
     * Display text rather than a number, so ordering rows by distance would need parsing first.
     */
    private String distance;
    /**
     * Seconds in an int; convert with update_time * 1000L so the multiply is done in long.
     */
    private int update_time;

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

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }
}
