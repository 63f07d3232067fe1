/*
 * Carries one notice or notice category as plain fields with getter and setter pairs and no logic;
 * each setter simply replaces its field.
 */
package com.zennedex.yuelm.entity;

/**
 * One notice or notice category; update_time in seconds.
 */
public class MessageEntity {

    private int id;
    private String title;
    private String content;
    /**
     * An int count of seconds: multiply by 1000L rather than 1000 to get milliseconds, since
     * 1700000000 * 1000 overflows int while 1700000000 * 1000L gives 1700000000000.
     */
    private int update_time;
    private String icon;
    /**
     * A primitive int, so it reads 0 until set and an unset count cannot be told apart from zero
     * unread.
     */
    private int unread_num;
    private String image;
    private String url;
    private int nsp_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNsp_id() {
        return nsp_id;
    }

    public void setNsp_id(int nsp_id) {
        this.nsp_id = nsp_id;
    }
}
