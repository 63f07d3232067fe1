/*
 * Plain bean for one published service and its publisher: profile fields, description, location,
 * sort name, price with unit, update time and a list of image strings.
 */
package com.zennedex.yuelm.entity;

import java.util.List;

/**
 * One published service with its publisher; update_time in seconds, price in cents.
 */
public class DetailPublisher {

    private String headimgurl;
    private String name;
    private String grade;
    /**
     * sex and age are plain ints; both read 0 on an unset object, and nothing here checks their
     * range.
     */
    private int sex;
    private int age;
    private String content;
    private String location;
    private String sort_name;
    private int price;
    private String unit;
    /**
     * An int count of seconds; convert it with long math, for example update_time * 1000L, because
     * 1,600,000,000 * 1000 overflows an int.
     */
    private int update_time;
    /**
     * Null until set, so callers must handle both null and an empty list.
     */
    private List<String> image;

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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
