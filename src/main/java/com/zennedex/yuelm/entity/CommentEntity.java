/*
 * Plain bean for one provider comment: avatar URL string, name, creation time as a string and
 * text, each behind a getter and setter that only read or write the field.
 */
package com.zennedex.yuelm.entity;

/**
 * One comment on a provider.
 */
public class CommentEntity {

    private String headimgurl;
    private String name;
    /**
     * Kept as the raw string; no parsing or format check happens here.
     */
    private String created_at;
    private String content;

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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
