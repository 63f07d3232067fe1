/*
 * Holds one feed card's fields with getters and setters and no logic. The user fields (uid,
 * headimgurl, name, sex, age) sit beside the service fields (sort_name, price, grade, content,
 * image), so one object fills a whole card.
 */
package com.zennedex.yuelm.entity;

import java.util.List;

/**
 * One published service card of the feeds; update_time in seconds, price in cents.
 */
public class PublishEntity {

    private int id;
    private int uid;
    private String headimgurl;
    private String name;
    /**
     * Seconds in an int; multiply by 1000L, not 1000, to get milliseconds without int overflow.
     */
    private int update_time;
    /**
     * Primitive ints, so an unset sex or age reads 0 rather than null.
     */
    private int sex;
    private int age;
    private String sort_name;
    /**
     * Already display text, not a number, so it is shown as given.
     */
    private String distance;
    /**
     * Cents, so 5000 is 50.00; divide by 100.0 for display, since int math turns 5050 / 100 into
     * 50.
     */
    private int price;
    private String grade;
    private String content;
    /**
     * Null until setImage runs; the getter returns this same list, so check for null and empty
     * before taking an image.
     */
    private List<String> image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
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

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
