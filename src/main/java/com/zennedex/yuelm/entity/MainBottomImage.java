/*
 * Holds five values for one entry: two int image fields, img and img1, plus the String fields
 * is_check, name and color_val. The constructor sets all of them together, and setters can change
 * them later.
 */
package com.zennedex.yuelm.entity;

public class MainBottomImage {
    private int img;
    private String is_check;
    private String name;
    private String color_val;
    private int img1;

    /**
     * There is no no-argument constructor, so every caller must pass all five values in this
     * order, with img1 last after color_val.
     */
    public MainBottomImage(int img, String is_check, String name, String color_val,int img1) {
        this.img = img;
        this.is_check = is_check;
        this.name = name;
        this.color_val = color_val;
        this.img1 = img1;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor_val() {
        return color_val;
    }

    public void setColor_val(String color_val) {
        this.color_val = color_val;
    }

    public int getImg1() {
        return img1;
    }

    public void setImg1(int img1) {
        this.img1 = img1;
    }
}
