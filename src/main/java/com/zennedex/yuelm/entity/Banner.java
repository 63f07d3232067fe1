package com.zennedex.yuelm.entity;

/**
 * One home advertisement; url is a web page or an ylm:// action.
 */
public class Banner {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
